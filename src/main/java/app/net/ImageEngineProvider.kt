/*
 * Glide-based ImageEngine for the com.luck.picture.lib picture selector. Each method first passes
 * context to ActivityCompatHelper.assertValidRequest and returns silently when it reports false.
 * Only then does the method load the image or pause or resume Glide requests. One shared instance
 * is exposed through the companion instance property, which reads it from InstanceHolder.
 */
package app.net

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.draneria.im.xxcore.R
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.utils.ActivityCompatHelper

class ImageEngineProvider : ImageEngine {
    override fun loadImage(context: Context, imageView: ImageView, url: String, width: Int, height: Int) {
        // When the check fails, the image view is left untouched and no placeholder is set.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // override makes Glide decode at width by height rather than at the view's measured size.
        Glide.with(context)
            .load(url)
            .override(width, height)
            .into(imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        Glide.with(context)
            .load(url)
            .into(imageView)
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // override(180, 180) combined with sizeMultiplier(0.5f) makes Glide request about 90 by
        // 90. The bitmap is center-cropped first and then given 8-pixel rounded corners, so the
        // rounding applies to the cropped square.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .override(180, 180)
            .sizeMultiplier(0.5f)
            .transform(CenterCrop(), RoundedCorners(8))
            .placeholder(R.drawable.ps_ic_placeholder)
            .into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // Grid cells are decoded at 200 by 200 and center-cropped, with the placeholder shown
        // until the load finishes.
        Glide.with(context)
            .load(url)
            .override(200, 200)
            .centerCrop()
            .placeholder(R.drawable.ps_ic_placeholder)
            .into(imageView)
    }

    /**
     * Pauses only the requests tracked by the Glide request manager for this context.
     */
    override fun pauseRequests(context: Context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        Glide.with(context).resumeRequests()
    }

    /**
     * glideEngine is created the first time InstanceHolder is accessed, and every later call
     * returns that same object.
     */
    object InstanceHolder {
        val glideEngine: ImageEngineProvider = ImageEngineProvider()

        fun getInstance(): ImageEngineProvider {
            return InstanceHolder.glideEngine
        }
    }

    companion object {
        /**
         * 缓存的 ImageEngineProvider 实例
         */
        val instance: ImageEngineProvider
            get() = InstanceHolder.getInstance()
    }
}
