package app.net

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.style.ReplacementSpan

/**
 * Draws its text as a tag: a rounded rectangle filled with a vertical gradient from startColor to
 * endColor, with the text in textColor at textSize (px) on it (NewStoreUtils.setStyledText).
 */
class TagSpan(
    private val startColor: Int,
    private val textColor: Int,
    private val endColor: Int,
    private val textSize: Int
) : ReplacementSpan() {
    private val padding = DensityUtil.dpToPx(4f)

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        paint.textSize = textSize.toFloat()
        return paint.measureText(text, start, end).toInt() + padding * 2
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        paint.textSize = textSize.toFloat()
        val width = paint.measureText(text, start, end) + padding * 2
        val color = paint.color
        paint.shader = LinearGradient(0f, top.toFloat(), 0f, bottom.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + width, bottom.toFloat()), 5f, 5f, paint)
        paint.shader = null
        paint.color = textColor
        canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
        paint.color = color
    }
}
