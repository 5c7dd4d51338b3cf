/*
 * Abstract base that adds nothing to BaseItemAdapter; subclasses supply all behavior.
 */
package app.net

internal abstract class AbstractInfoBase : BaseItemAdapter()
