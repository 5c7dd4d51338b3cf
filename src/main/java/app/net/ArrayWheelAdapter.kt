package app.net

import com.contrarywind.adapter.WheelAdapter

/** A WheelView's items from a list, shown as they are. */
class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {
    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): T = items[index]

    override fun indexOf(o: T): Int = items.indexOf(o)
}
