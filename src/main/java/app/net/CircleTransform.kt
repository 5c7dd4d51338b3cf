/*
 * Glide bitmap transformation that crops images to a circle. The fixed key string is fed into the
 * disk cache key.
 */
package app.net

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class CircleTransform : BitmapTransformation() {
    val key = "com.draneria.im.xxcore.util.CircleTransform"
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key.toByteArray(CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap
    = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)

    /**
     * Every instance equals every other, which matches the constant key-based hash, so Glide can
     * treat them as the same transformation.
     */
    override fun equals(other: Any?): Boolean = other is CircleTransform

    override fun hashCode(): Int = key.hashCode()

}
