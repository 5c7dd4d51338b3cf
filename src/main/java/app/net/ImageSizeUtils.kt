/*
 * Sets an ImageView's layout size from an image's size, scaling the long side into range while
 * keeping the ratio. It then clamps width to minWidth..maxWidth and height to
 * minWidth..maxWidth*4/5.
 */
package app.net

import android.widget.ImageView
import kotlin.math.ceil

/**
 * @param imageWidth 图片原始宽度
 * @param imageHeight 图片原始高度
 * @param maxWidth 允许的最大宽度
 * @param minWidth 允许最小宽度
 */
fun ImageView.resizeImageView(imageWidth: Float, imageHeight: Float, maxWidth: Int, minWidth: Int) {
    var wid: Int = imageWidth.toInt()
    var hig: Int = imageHeight.toInt()
    val maxHeight = ceil(maxWidth * 4.0 / 5.0).toInt()//最大高度 maxWidth * 4 / 5
    //矫正图片显示大小
    val lp = this.layoutParams
    lp.width = wid
    lp.height = hig
    if (wid > hig) {
        if (wid > maxWidth) {       //横向，超过了最大值
            lp.width = maxWidth
            // For example, a 1000x600 image with maxWidth 500 becomes 500x300. Integer division
            // truncates.
            lp.height = hig * maxWidth / wid
        } else if (wid < minWidth) {//横向，小于最小值
            lp.width = minWidth
            lp.height = hig * minWidth / wid
        }
    } else if (hig > wid) {
        if (hig > maxHeight) {      //纵向，超过了最大值
            lp.width = wid * maxHeight / hig
            // Only the width is scaled here. The height keeps its original value and is brought
            // down to maxHeight by the clamps below.
            lp.height = hig
        } else if (hig < minWidth) {//纵向，小于最小值
            lp.width = wid * minWidth / hig
            lp.height = hig
        }
    }
    if (lp.width > maxWidth) { //宽度不超过最大宽度
        lp.width = maxWidth
    }
    if (lp.width < minWidth) { //宽度不小于最小宽度
        lp.width = minWidth
    }
    if (lp.height > maxHeight) { //高度不超过最大高度
        lp.height = maxHeight
    }
    if (lp.height < minWidth) { //高度不小于最小宽度
        lp.height = minWidth
    }
    this.layoutParams = lp
}
