/*
 * A Glide bitmap transformation that rounds a bitmap's corners by radius pixels. Its cache key,
 * equality and hash all come from one fixed id plus the radius, so transformations with equal
 * radii share cached results.
 */
package app.net

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

//圆角
class RoundedCornersTransformation(val radius: Int = 0) : BitmapTransformation() {

    private val transformId = "com.draneria.im.xxcore.util.RoundedCornersTransformation"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key bytes are the id with the radius appended; for example, radius 8 gives the id
        // followed by "8", so each radius is cached separately.
        messageDigest.update((transformId + radius).toByteArray(Key.CHARSET))
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // outWidth and outHeight are not used here; only the radius drives the rounding.
        return TransformationUtils.roundedCorners(pool, toTransform, radius)
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransformation && other.radius == radius
    }

    override fun hashCode(): Int {
        // For example, radius 8 gives 31 times the id's hash, plus 8.
        return 31 * transformId.hashCode() + radius
    }
}
