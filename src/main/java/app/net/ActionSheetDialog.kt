package app.net

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.draneria.xxw.snas.R

/**
 * A sheet of actions at the bottom of the screen: the title when it is not empty, one row per item
 * and a cancel row. A tap on an item's row dismisses the sheet and hands that item to the
 * listener; cancel only dismisses.
 */
class ActionSheetDialog(context: Context, title: String?, items: Array<ActionSheetItem>) :
    Dialog(context) {

    /** One row: its text and the id its listener tells the rows apart by. */
    class ActionSheetItem(val name: String, val id: Int = 0)

    interface MenuActionListener {
        fun onAction(action: ActionSheetItem)
    }

    private var listener: MenuActionListener? = null

    init {
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#F2F2F2"))
        }
        if (!title.isNullOrEmpty()) {
            column.addView(row(title, Color.parseColor("#999999"), 13f, 0))
        }
        items.forEach { item ->
            column.addView(row(item.name, Color.parseColor("#333333"), 16f, 1).apply {
                setOnClickListener {
                    dismiss()
                    listener?.onAction(item)
                }
            })
        }
        column.addView(row(context.getString(R.string.cancel), Color.parseColor("#333333"), 16f, 8).apply {
            setOnClickListener { dismiss() }
        })
        setContentView(column)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setOnActionListener(listener: MenuActionListener?) {
        this.listener = listener
    }

    private fun row(text: String, color: Int, sizeSp: Float, gapDp: Int) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        setBackgroundColor(Color.WHITE)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(52f)
        ).apply { topMargin = if (gapDp == 1) 1 else DensityUtil.dp2px(gapDp.toFloat()) }
    }
}
