/*
 * Binds a video chat message. The cover ImageView is sized from the video's reported dimensions,
 * capped at 150 dp wide with the aspect ratio kept. The cover is then loaded with 5 dp rounded
 * corners, and the local video path is used instead when there is no cover.
 */
package app.net

import android.view.View
import android.widget.ImageView
import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.message.VideoMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH

class VideoMessageVH(itemView: View, listener: MessageActionListener, isSelf: Boolean) :
    BaseMsgVH(itemView, listener, isSelf) {

    private val coverWidth = DensityUtil.dp2px(150f)
    private val coverCorner = DensityUtil.dp2px(5f)

    override fun bindContent(position: Int, message: Message) {
        // The cast throws ClassCastException if this holder is bound to any message that is not a
        // VideoMessage.
        val videoMessage = message as VideoMessage
        // A zero or negative width or height falls back to 200 before sizing.
        val videoWidth = if (videoMessage.width <= 0f) 200f else videoMessage.width
        val videoHeight = if (videoMessage.height <= 0f) 200f else videoMessage.height
        val layoutParams = itemView.findViewById<ImageView>(R.id.coverImg).layoutParams
        // Videos narrower than the cap keep their raw dimensions as pixels. Wider ones are scaled
        // down: with a 450 px cap, a 1280×720 video becomes 450×253.
        if (coverWidth >= videoWidth) {
            layoutParams.width = videoWidth.toInt()
            layoutParams.height = videoHeight.toInt()
        } else {
            layoutParams.width = coverWidth
            layoutParams.height = (coverWidth * videoHeight / videoWidth).toInt()
        }
        val cover = videoMessage.getCover()
        if (cover.isNullOrEmpty()) {
            ImageLoader.loadRoundedCornersImage(
                itemView.findViewById(R.id.coverImg),
                videoMessage.videoLocal ?: "",
                coverCorner
            )
        } else {
            ImageLoader.loadRoundedCornersImage(
                itemView.findViewById(R.id.coverImg),
                cover ?: "",
                coverCorner
            )
        }
    }

    override fun getBubbleView(isSelf: Boolean): View? {
        return null
    }
}
