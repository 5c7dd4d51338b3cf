/*
 * A no-op action that returns Unit, usable wherever an action is expected.
 */
package app.net

internal fun doNothing() = Unit
