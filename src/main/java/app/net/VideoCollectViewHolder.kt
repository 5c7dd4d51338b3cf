/*
 * Binds a collected video message after the base holder's binding. It sizes the thumbnail from the
 * video's dimensions, capped at 90 dp wide, and loads either the cover or the local video as a
 * rounded image. It also shows the duration and forwards row clicks to the listener. Rows whose
 * message is not a VideoMessage get only the base binding and no click listener from here.
 */
package app.net

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draneria.im.im_core.message.VideoMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Collect
import com.draneria.xxw.snas.me.CollectAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class VideoCollectViewHolder(itemView: View) : BaseCollectViewHolder(itemView) {
    private val maxWidth = DensityUtil.dpToPx(90F)
    private val cornerRadius = DensityUtil.dpToPx(5F)

    @SuppressLint("SimpleDateFormat")
    override fun bind(position: Int, collectBean: Collect, listener: CollectAdapter.ItemActionListener?) {
        super.bind(position, collectBean, listener)
        val body = collectBean.message
        if (body is VideoMessage) {
            // Non-positive sizes fall back to 200, so the ratio below never divides by zero.
            val width = if (body.width <= 0) 200f else body.width
            val height = if (body.height <= 0) 200f else body.height
            itemView.findViewById<ImageView>(R.id.img_video).run {
                // Narrower videos keep their raw size, while wider ones scale to maxWidth at the
                // same ratio. For example, 1280×720 with a maxWidth of 270 px gives 270 × 720 /
                // 1280 = 151.875, truncated to 151.
                if (maxWidth >= width) {
                    layoutParams.width = width.toInt()
                    layoutParams.height = height.toInt()
                } else {
                    layoutParams.width = maxWidth
                    layoutParams.height = (maxWidth * height / width).toInt()
                }
            }
            if (body.getCover().isNullOrEmpty()) {
                //无封面时加载本地视频
                ImageLoader.loadRoundedCornersImage(itemView.findViewById(R.id.img_video),
                    body.videoLocal ?: "", cornerRadius)
            } else {
                //有封面时加载封面
                ImageLoader.loadRoundedCornersImage(itemView.findViewById(R.id.img_video), body.getCover()
                    ?: "", cornerRadius)
            }
            // Duration in milliseconds is shown as minutes and seconds; with "mm" anything over an
            // hour wraps, so 3,725,000 ms shows 02:05. The formatter uses UTC so no zone offset applies.
            val format = SimpleDateFormat("mm:ss")
            format.timeZone = TimeZone.getTimeZone("UTC")
            itemView.findViewById<TextView>(R.id.tv_time).text = format.format(Date(body.duration.toLong()))

            itemView.setOnClickListener { listener?.onItemClick(collectBean) }
        }
    }
}
