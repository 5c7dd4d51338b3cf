/*
 * Binds one group's picture and video messages into grid cells and builds the previewer's list of
 * that group's pictures. convert loads each cell's thumbnail and shows the play mark only on
 * videos. getPreViewBox walks the same adapter data, keeping only pictures in their list order.
 */
package app.net

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.im.im_core.message.VideoMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.bean.PreViewItem

/**
 * One date's pictures and videos in the chat's picture/video search (PicVideoAdapter's inner grid).
 */
class PicVideoGroupAdapter : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_search_pic_video_group) {

    override fun convert(holder: BaseViewHolder, item: Message) {
        val image = holder.getView<ImageView>(R.id.ivPicture)
        // A picture cell uses its local file first and then its remote URL. A video uses its
        // cover. Messages of any other type get no image loaded.
        when (item) {
            is ImgMessage -> ImageLoader.loadImagePlain(image, item.local ?: item.imgUrl ?: "")
            is VideoMessage -> ImageLoader.loadImagePlain(image, item.getCover() ?: "")
        }
        holder.setGone(R.id.ivPlay, item !is VideoMessage)
    }

    /** The pictures of this group for the previewer, opened at the tapped one. */
    fun getPreViewBox(item: ImgMessage): PreViewBox {
        val images = ArrayList<PreViewItem>()
        val box = PreViewBox(images)
        data.filterIsInstance<ImgMessage>().forEach {
            // The tapped picture is found by identity, not equality, and its index counts pictures
            // only. For data [picture A, video, picture B] with B tapped, curPosition becomes 1.
            if (it === item) box.curPosition = images.size
            images.add(PreViewItem(it.local ?: it.imgUrl ?: "", PreViewBox.TYPE_IMAGE, it))
        }
        return box
    }
}
