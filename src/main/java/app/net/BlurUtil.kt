package app.net

import android.graphics.Bitmap

/** Blurs a bitmap: a box blur of the given radius, run along the rows and then the columns. */
object BlurUtil {
    fun blur(source: Bitmap, radius: Int, canReuseInBitmap: Boolean): Bitmap {
        if (radius < 1) return source
        val bitmap = if (canReuseInBitmap && source.isMutable) source
        else source.copy(source.config ?: Bitmap.Config.ARGB_8888, true)
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        val rows = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        boxPass(pixels, rows, w, h, radius, 1, w)
        boxPass(rows, pixels, h, w, radius, w, 1)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    // Each of [lines] lines holds [n] pixels [step] apart; every pixel becomes the mean of those within r of it.
    private fun boxPass(src: IntArray, dst: IntArray, n: Int, lines: Int, r: Int, step: Int, lineStride: Int) {
        for (line in 0 until lines) {
            val base = line * lineStride
            for (i in 0 until n) {
                var a = 0; var red = 0; var g = 0; var b = 0
                val from = maxOf(0, i - r)
                val to = minOf(n - 1, i + r)
                for (k in from..to) {
                    val p = src[base + k * step]
                    a += p ushr 24; red += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
                }
                val c = to - from + 1
                dst[base + i * step] = (a / c shl 24) or (red / c shl 16) or (g / c shl 8) or (b / c)
            }
        }
    }
}
