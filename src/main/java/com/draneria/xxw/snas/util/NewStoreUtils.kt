/*
 * Builds styled text for TextViews. createTagSpan draws a rounded, gradient-filled label with
 * centred white text into a bitmap and places it as an ImageSpan in front of a string.
 * setStyledText applies size spans and a TagSpan to a tip and a result, converting sp to pixels
 * with spToPx. createTagSpan changes the one shared Paint in place, so every call works on that
 * same object.
 */
package com.draneria.xxw.snas.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ImageSpan
import android.widget.TextView
import app.net.DensityUtil
import app.net.TagSpan

object NewStoreUtils {

    /**
     * Created on first use and then reused by every createTagSpan call.
     */
    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    /**
     * Computed once, and used as both the bitmap height and the label height.
     */
    private val tagHeight: Int by lazy { DensityUtil.dpToPx(16f) }

    /**
     * 创建标签
     */
    fun createTagSpan(
        tag: String,
        str: String,
        mContext: Context,
        width: Int = DensityUtil.dpToPx(30f),
        startColor: Int = Color.parseColor("#DF3920"),
        endColor: Int = Color.parseColor("#DF3920")
    ): SpannableStringBuilder {

        // The bitmap is 5 px wider than the rounded rectangle, which spans 0 to width. This leaves
        // a transparent right margin between the label and the following text.
        val bitmap = Bitmap.createBitmap(width.plus(5), tagHeight, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)

        // The gradient runs vertically from 0 to 130 px, and tagHeight may be shorter than that.
        // With the default colours, start and end are equal, so the fill is solid.
        val mShader = LinearGradient(
            0f,
            0f,
            0f,
            130f,
            startColor,
            endColor,
            Shader.TileMode.CLAMP
        )

        paint.shader = mShader

        canvas.drawRoundRect(
            RectF(0f, 0f, width.toFloat(), tagHeight.toFloat()),
            5f,
            5f,
            paint
        )

        // reset drops the gradient shader so the text is drawn in plain white. It also clears the
        // flags, so anti-aliasing must be set again.
        paint.reset()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.color = Color.WHITE
        paint.textSize = DensityUtil.spToPx(12f)

        val rect = Rect().apply {
            paint.getTextBounds(tag, 0, tag.length, this)
        }

        // x centres the text horizontally: with width 90 and text width 50, x is 20. The baseline
        // is the text height plus half the leftover height, minus 2. With tagHeight 48 and text
        // height 30, that gives 30 + 9 - 2 = 37, using integer division.
        canvas.drawText(
            tag,
            ((width - rect.width()) / 2).toFloat(),
            (rect.height() + (tagHeight - rect.height()) / 2 - 2).toFloat(),
            paint
        )

        canvas.save()

        // The leading "1" is a placeholder character. The image span covers exactly index 0 to 1
        // and replaces it with the bitmap, with str following.
        val spannableBuilder = SpannableStringBuilder("1$str").apply {
            this.setSpan(
                ImageSpan(
                    mContext,
                    bitmap,
                    ImageSpan.ALIGN_CENTER
                ), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableBuilder
    }

    fun setStyledText(
        textView: TextView,
        tip: String,
        result: String,
        tipSize: Float,
        color: Int,
        startColor: Int,
        resultSize: Float,
        endColor: Int
    ) {
        // 获取 TextView 的上下文
        val context = textView.context.applicationContext

        // 创建一个带有两种不同效果的 SpannableStringBuilder 对象
        val str = "$tip $result"
        // The tip covers 0 to tip.length. The range after it starts with the joining space, so the
        // space takes the result's size.
        val spannableString = SpannableStringBuilder(str).apply {
            setSpan(
                TagSpan(
                    startColor,
                    color,
                    endColor,
                    spToPx(context, resultSize).toInt()
                ),
                0,
                tip.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // An inclusive span also grows over text inserted at its edges.
            setSpan(
                AbsoluteSizeSpan(
                    spToPx(context, tipSize).toInt()
                ),
                0,
                tip.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // This range runs from tip.length to the end and includes the space, so the result and
            // the space are set to resultSize pixels.
            setSpan(
                AbsoluteSizeSpan(
                    spToPx(context, resultSize).toInt()
                ),
                tip.length,
                length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }


        val ss = SpannableStringBuilder()
        ss.append(spannableString)
        textView.text = ss
    }
    /**
     * Multiplies by the display's scaledDensity. For example, 12 sp at a scaledDensity of 3 gives
     * 36 px.
     */
    fun spToPx(context: Context, value: Float): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return value * metrics.scaledDensity
    }
}
