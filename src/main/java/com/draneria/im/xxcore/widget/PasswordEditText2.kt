/*
 * Numeric single-line input that draws maxNum rounded boxes side by side and a dot in as many
 * boxes as the trimmed text has characters. initAttributes reads the styled attributes, then
 * limits input length and sets up the paints. onMeasure sets the height to one box width, and
 * onDraw works out the same box size from the real width.
 */
package com.draneria.im.xxcore.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.draneria.im.xxcore.R

class PasswordEditText2 : AppCompatEditText {
    /**
     * 密码的最多个数
     */
    private var maxNum = 6

    /**
     * 密码的每个item间距
     */
    private var itemMargin = 10f

    /**
     * 密码的每个item背景色
     */
    private var blockColor = Color.GRAY

    /**
     * 密码的每个item边框颜色
     */
    private var frameColor = 0

    /**
     * 密码的每个item内圆颜色
     */
    private var ovalColor = Color.BLUE

    /**
     * 密码的每个item内圆直径
     */
    private var ovalSize = 10f

    /**
     * 密码的每个item圆角程度
     */
    private var blockRadius = 1f

    private val blockPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ovalPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * This constructor runs initAttributes without attributes, so the field defaults are applied.
     */
    constructor(context: Context) : super(context) {
        initAttributes(null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        // Each value below keeps the field's current default when its attribute is absent.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText2)

        maxNum = ta.getInt(R.styleable.PasswordEditText2_maxNum, maxNum)
        itemMargin = ta.getDimension(R.styleable.PasswordEditText2_itemMargin, itemMargin)
        blockColor = ta.getColor(R.styleable.PasswordEditText2_blockColor, blockColor)
        frameColor = ta.getColor(R.styleable.PasswordEditText2_frameColor, frameColor)
        ovalColor = ta.getColor(R.styleable.PasswordEditText2_ovalColor, ovalColor)
        ovalSize = ta.getDimension(R.styleable.PasswordEditText2_ovalSize, ovalSize)
        blockRadius = ta.getDimension(R.styleable.PasswordEditText2_blockRadius, blockRadius)

        ta.recycle()

        // The length filter keeps the user from typing more characters than there are boxes.
        setMaxCharacter(maxNum)
        setSingleLine()
        isCursorVisible = false
        isLongClickable = false
        inputType = InputType.TYPE_CLASS_NUMBER

        blockPaint.color = blockColor
        ovalPaint.color = ovalColor
        framePaint.color = frameColor
        framePaint.style = Paint.Style.STROKE
    }

    /**
     * super.onDraw is not called, so the typed characters never show; only the boxes and dots are
     * drawn. For example, width 700, itemMargin 10 and maxNum 6 give itemSize (700 - 50) / 6 ≈
     * 108.33.
     */
    override fun onDraw(canvas: Canvas) {
        val itemSize: Float = (width.toFloat() - itemMargin * (maxNum - 1)) / maxNum
        val text = text.toString()
        val count = getTrueText(text).length

        for (i in 0 until maxNum) {
            // Box i spans x from i * (itemSize + itemMargin) to that plus itemSize; in the
            // example, box 2 runs from about 236.67 to 345.
            canvas.drawRoundRect(
                itemSize * i + itemMargin * i, 0f, itemSize * i + itemSize + itemMargin * i,
                itemSize, blockRadius, blockRadius, blockPaint
            )
            // The outline's bottom sits one pixel higher, which keeps it inside the view, whose
            // height is itemSize truncated to an int.
            canvas.drawRoundRect(
                itemSize * i + itemMargin * i, 0f, itemSize * i + itemSize + itemMargin * i,
                itemSize - 1, blockRadius, blockRadius, framePaint
            )
            if (i < count) {
                // Centers the dot: with ovalSize 10 the offset is (108.33 - 10) / 2 ≈ 49.17, so
                // box 2's dot starts at x ≈ 285.83.
                val l = itemSize * i + itemMargin * i + (itemSize - ovalSize) / 2
                val t = (itemSize - ovalSize) / 2
                canvas.drawOval(l, t, l + ovalSize, t + ovalSize, ovalPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The width spec passes through unchanged, and the height is forced to one box width so
        // the boxes come out square.
        val itemSize: Float = (width - itemMargin * (maxNum - 1)) / maxNum
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(itemSize.toInt(), MeasureSpec.EXACTLY)
        )
    }

    //获取去除前后空格的字符串
    private fun getTrueText(text: String): String {
        var tempS = 0
        var tempE = text.length - 1
        var bk = false
        // Scans forward past characters at or below ' ', then flips bk and scans backward. " 12 "
        // gives start 1 and end 2, so "12"; empty or all-blank input returns "".
        while (tempS <= tempE) {
            val c = text[if (bk) tempE else tempS]
            if (c <= ' ') {
                if (bk) {
                    tempE--
                } else {
                    tempS++
                }
            } else {
                if (bk) break
                bk = true
            }
        }
        return text.subSequence(tempS, tempE + 1).toString()
    }

    fun setMaxCharacter(maxCharacter: Int) {
        maxNum = maxCharacter

        // Replaces any filters already set, and does not remeasure or redraw by itself.
        this.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharacter))
    }
}
