/*
 * Adds a mutable enabled flag, true by default, to ItemHolder items.
 */
package app.net

abstract class SwitchableItem : ItemHolder() {
    var enabled = true
}
