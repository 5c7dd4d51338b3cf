/*
 * Derives itemType from isContentItem: content items report -99 and all others report -100.
 */
package app.net

// 这是一个具有指定类型常量的 ListItem 的子类型。

interface TypedListItem : ListItem {
    val isContentItem: Boolean

    override val itemType: Int
        get() = if (isContentItem) ITEM_TYPE_CONTENT else ITEM_TYPE_HEADER

    companion object {
        const val ITEM_TYPE_HEADER: Int = -100
        const val ITEM_TYPE_CONTENT: Int = -99
    }
}
