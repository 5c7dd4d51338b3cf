package app.net

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import io.reactivex.Flowable

/** A new group's avatar: the heads of its first members (up to nine) in one picture. */
object AvatarGenerator {
    /** Lays the heads of [urls] out in a grid of [width] x [height]; a head that can't be loaded stays a grey tile. */
    fun combineAvatars(context: Context, width: Int, height: Int, urls: List<String>): Flowable<Bitmap> =
        Flowable.fromCallable {
            val heads = urls.take(9)
            val columns = if (heads.size <= 1) 1 else if (heads.size <= 4) 2 else 3
            val rows = (heads.size + columns - 1) / columns
            val cell = minOf(width / columns, height / maxOf(rows, 1))
            val avatar = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(avatar)
            canvas.drawColor(Color.parseColor("#DDDDDD"))
            heads.forEachIndexed { i, url ->
                var target: FutureTarget<Bitmap>? = null
                val head = try {
                    target = Glide.with(context).asBitmap().load(url).submit(cell, cell)
                    target.get()
                } catch (e: Exception) {
                    null
                }
                val left = (i % columns) * cell
                val top = (i / columns) * cell
                head?.let { canvas.drawBitmap(it, null, Rect(left, top, left + cell, top + cell), null) }
                target?.let { Glide.with(context).clear(it) }
            }
            avatar
        }
}
