/*
 * Builds a four-row pad in code from row strings, with one equally weighted button per character.
 * Each press goes to the single listener set with setOnNumberKeyboardListener; presses before a
 * listener is set do nothing.
 */
package com.draneria.im.xxcore.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout

/**
 * The pay dialogs' number pad: keys 1-9, 0 and delete. The listener gets the key's code and text:
 * the digit and its text, or [KEY_DELETE] and "" for delete.
 */
class XNumberKeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var listener: ((Int, String) -> Unit)? = null

    init {
        orientation = VERTICAL
        // In the row strings a space is an empty, disabled key that keeps 0 in the middle column,
        // and < is the delete key.
        listOf("123", "456", "789", " 0<").forEach { row ->
            val line = LinearLayout(context)
            row.forEach { c ->
                val key = Button(context)
                key.text = when (c) { '<' -> "删除"; ' ' -> ""; else -> c.toString() }
                key.isEnabled = c != ' '
                key.setOnClickListener {
                    // c - '0' turns a digit character into its value, so '7' gives 7.
                    if (c == '<') listener?.invoke(KEY_DELETE, "") else listener?.invoke(c - '0', c.toString())
                }
                line.addView(key, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setOnNumberKeyboardListener(listener: (keyCode: Int, keyStr: String) -> Unit) {
        this.listener = listener
    }

    companion object {
        const val KEY_DELETE = -12
    }
}
