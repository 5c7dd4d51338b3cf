/*
 * Abstract base that extends AbstractSelectableItem and adds no members of its own.
 */
package app.net

abstract class AbstractPayTask : AbstractSelectableItem() {
}
