/*
 * Draws a column of 28 index letters, each in an equal slice of the height inside the padding, and
 * maps a touch's y position to the slice under it. Touches and setSelectLetter share selectIndex.
 * A touch changes it and calls the listener only when the slice under the finger changes.
 * setSelectLetter changes it without calling the listener, so marking the letter the list shows
 * does not come back as a new selection.
 */
package com.draneria.im.xxcore.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * The letter index beside a friend list: ☆, A to Z and #, top to bottom. Touching or dragging over
 * a letter selects it and tells the listener (index, letter); setSelectLetter only marks the
 * letter the list has scrolled to, without telling the listener.
 */
class LetterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val letters = listOf("☆") + ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    /**
     * -1 means no letter is marked; setSelectLetter also leaves -1 for a letter that is not in the
     * list, as indexOf gives -1.
     */
    private var selectIndex = -1
    private var selectItemBgColor = Color.TRANSPARENT
    private var onLetterChangeListener: ((Int, String) -> Unit)? = null

    init {
        setTextSizeSp(12f)
    }

    fun setOnLetterChangeListener(listener: (index: Int, letter: String) -> Unit) {
        onLetterChangeListener = listener
    }

    fun setSelectItemBgColor(color: Int) {
        selectItemBgColor = color
        invalidate()
    }

    fun setTextSizeSp(sp: Float) {
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)
        invalidate()
    }

    fun setSelectLetter(letter: String) {
        selectIndex = letters.indexOf(letter)
        invalidate()
    }

    /**
     * The height of one letter's slice: 560 px of height with no padding gives 560 / 28 = 20 px
     * per letter. It is zero or less before layout.
     */
    private fun itemHeight() = (height - paddingTop - paddingBottom).toFloat() / letters.size

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = itemHeight()
        val centerX = width / 2f
        letters.forEachIndexed { index, letter ->
            val centerY = paddingTop + itemHeight * (index + 0.5f)
            if (index == selectIndex) {
                paint.color = selectItemBgColor
                // The selected letter sits on a circle of the selection colour. Its diameter is
                // the smaller of the slice height and the view width, so the circle fits both
                // ways; the letter is then drawn white over it.
                canvas.drawCircle(centerX, centerY, minOf(itemHeight, width.toFloat()) / 2f, paint)
                paint.color = Color.WHITE
            } else {
                paint.color = Color.parseColor("#666666")
            }
            // Moves the baseline by half of ascent plus descent, so the middle of the glyph sits
            // on centerY rather than its baseline.
            canvas.drawText(letter, centerX, centerY - (paint.descent() + paint.ascent()) / 2f, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val itemHeight = itemHeight()
                // Before layout there is no slice height to divide by; the touch is still
                // consumed.
                if (itemHeight <= 0f) return true
                // With 20 px slices and no padding, y = 45 gives slice 2, the letter B; a drag
                // above or below the view is clamped to ☆ or #.
                val index = ((event.y - paddingTop) / itemHeight).toInt().coerceIn(0, letters.size - 1)
                if (index != selectIndex) {
                    selectIndex = index
                    invalidate()
                    onLetterChangeListener?.invoke(index, letters[index])
                }
            }
        }
        // Every event is consumed, so after ACTION_DOWN the view keeps getting the ACTION_MOVE
        // events of the drag.
        return true
    }
}
