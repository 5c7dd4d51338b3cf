/*
 * Abstract tree node; each holder returns its child holders, possibly null.
 */
package app.net

abstract class ItemHolder {
    abstract fun getChildren() : List<ItemHolder>?
}
