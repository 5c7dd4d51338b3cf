package app.net

import com.contrarywind.adapter.WheelAdapter

/** A WheelView's items as the pickers write them: getCount() stands for the wheel's getItemsCount(). */
interface ItemSource<T> : WheelAdapter<T> {
    fun getCount(): Int

    override fun getItemsCount(): Int = getCount()
}
