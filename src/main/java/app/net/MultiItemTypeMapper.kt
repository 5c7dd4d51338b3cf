/*
 * Maps item view types to layout resource IDs for a list with several row kinds: a subclass
 * decides each position's type in getItemType, and getLayoutId turns that type into a layout.
 * Layouts are registered either by explicit type or by argument position, and the two modes cannot
 * be mixed.
 */
package app.net

import android.util.SparseIntArray
import androidx.annotation.LayoutRes

abstract class MultiItemTypeMapper<T>(layouts: SparseIntArray = SparseIntArray()) {
    /**
     * addItemTypes sets singleRegister and addItemType sets multiRegister, and each then checks
     * the other flag, so the first call fixes the mode and a later call of the other method throws
     * IllegalArgumentException; layouts passed to the constructor set neither flag.
     */
    private var singleRegister = false
    private var multiRegister = false
    protected var layoutArray: SparseIntArray = layouts

    private fun checkNotMixedMode(multiRegister: Boolean) {
        if (multiRegister) {
            throw IllegalArgumentException("Don't mess two register mode")
        }
    }

    private fun putLayout(itemType: Int, @LayoutRes layoutResId: Int) {
        layoutArray.put(itemType, layoutResId)
    }

    /**
     * Get the item type at the specified position
     */
    abstract fun getItemType(data: List<T>, position: Int): Int

    /**
     * 注册单个Item类型与布局
     * @param itemType    item类型
     * @param layoutResId    item的布局文件
     */
    fun addItemType(itemType: Int, @LayoutRes layoutResId: Int): MultiItemTypeMapper<T> {
        multiRegister = true
        checkNotMixedMode(singleRegister)
        putLayout(itemType, layoutResId)
        return this
    }

    /**
     * 按下标依次绑定item类型与布局
     */
    fun addItemTypes(@LayoutRes vararg layoutResIds: Int): MultiItemTypeMapper<T> {
        singleRegister = true
        checkNotMixedMode(multiRegister)
        // Types are argument positions, so addItemTypes(a, b) maps type 0 to a and type 1 to b.
        for (i in layoutResIds.indices) {
            putLayout(i, layoutResIds[i])
        }
        return this
    }

    fun getLayoutId(viewType: Int): Int {
        val layoutResId = layoutArray.get(viewType)
        // SparseIntArray.get returns 0 for a missing key, so an unregistered type, or one mapped
        // to 0, throws here.
        if (layoutResId == 0) {
            throw IllegalArgumentException(
                "ViewType: $viewType found layoutResId，please use registerItemType() first!"
            )
        }
        return layoutResId
    }
}
