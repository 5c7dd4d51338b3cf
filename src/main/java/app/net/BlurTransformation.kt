/*
 * Glide transformation that first shrinks the source by the sampling factor into a pooled
 * ARGB_8888 bitmap, then blurs that copy with BlurUtil at the given radius. Equality, hash and
 * disk cache key all depend on radius and sampling, so Glide reuses results only for matching
 * settings.
 */
package app.net

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import android.graphics.Canvas
import android.graphics.Paint
import java.security.MessageDigest

class BlurTransformation(val radius: Int = 25, val sampling: Int = 1) : BitmapTransformation() {

    private val key = "com.draneria.im.xxcore.util.BlurTransformation"

    /**
     * The fixed key together with radius and sampling goes into the disk cache key;
     * equals and hashCode likewise compare radius and sampling.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((key + radius + sampling).toByteArray(CHARSET))
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // Integer division: a 1000×601 source with sampling 4 gives a 250×150 target.
        val bitmap =
            pool[toTransform.width / sampling, toTransform.height / sampling, Bitmap.Config.ARGB_8888]
        if (bitmap != null) {
            Canvas(bitmap).apply {
                // Scaling the canvas by 1/sampling fits the full-size source into the smaller
                // bitmap, and the filter flag smooths the downscale.
                scale(1f / sampling, 1f / sampling)
                val paint = Paint().apply {
                    flags = Paint.FILTER_BITMAP_FLAG
                }
                drawBitmap(toTransform, 0f, 0f, paint)
            }
        }
        return BlurUtil.blur(bitmap, radius, true)
    }

    override fun equals(other: Any?): Boolean {
        return other is BlurTransformation && other.radius == radius && other.sampling == sampling
    }

    override fun hashCode(): Int {
        // With key hash h, radius 25 and sampling 1, this gives h + 25010.
        return key.hashCode() + radius * 1000 + sampling * 10
    }
}
