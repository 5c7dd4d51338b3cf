package app.net

/** The listeners a DragSwipeListener reports drags and swipes to. */
interface DragSwipeConfig {
    fun setItemDragListener(itemDragListener: SocketEventListener?)
    fun setItemSwipeListener(itemSwipeListener: ItemSwipeListener?)
}
