/*
 * Binds an image chat message: it sizes the msgImg view from the message's width and height within
 * a 200dp maximum width and 48dp minimum height, then loads the image with 5dp rounded corners and
 * an error placeholder.
 */
package app.net

import android.view.View
import android.widget.ImageView
import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH

class ImageMsgViewHolder(
    itemView: View,
    listener: MessageActionListener,
    selectMode: Boolean
) : BaseMsgVH(itemView, listener, selectMode) {

    private val minHeight = DensityUtil.dp2px(48f)
    private val halfScreenWidth = DensityUtil.getScreenWidth() * 0.5f
    private val maxWidth = DensityUtil.dp2px(200f)
    private val cornerRadius = DensityUtil.dp2px(5f)

    /**
     * Returns null, so this holder supplies no bubble view.
     */
    override fun getBubbleView(self: Boolean): View? = null

    override fun bindContent(position: Int, message: Message) {
        // A message of any other type leaves the view as it was.
        if (message !is ImgMessage) return

        // A null path is passed on as an empty string, so the load still runs.
        itemView.findViewById<ImageView>(R.id.msgImg).also {
            // 按图片宽高调整控件尺寸
            it.resizeImageView(message.width, message.height, maxWidth, minHeight)
            // 加载图片
            it.loadRoundedCornersImage(message.getPath() ?: "", cornerRadius, errorRes = R.mipmap.icon_load_img_error)
        }
    }
}
