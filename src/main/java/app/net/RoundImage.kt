package app.net

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Loads an image (a URL or a local path) cropped to the view, with rounded corners of radius px.
 */
fun ImageView.loadRoundImage(url: String, radius: Int) {
    Glide.with(this).load(url).transform(CenterCrop(), RoundedCorners(maxOf(radius, 1))).into(this)
}
