/*
 * Binds each date-grouped entry to a row that shows its date above a nested four-column grid of
 * image and video messages, built from a new PicVideoGroupAdapter on each bind. A tap on a grid
 * cell is routed to onItemClick, which reads the message from that same group adapter. Images open
 * PreViewGalleryActivity with a preview box from the group adapter. Videos go through
 * PreViewLauncher with a media bundle. Both start for a result on the passed-in
 * SearchPicVideoActivity, so results return to that screen.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.DensityUtil
import app.net.GridSpaceItemDecoration
import app.net.PicVideoGroupAdapter
import app.net.PreViewLauncher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.im.im_core.message.VideoMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewItem
import com.draneria.xxw.snas.bean.SearchPicVideoBean
import com.draneria.xxw.snas.picture.PreViewGalleryActivity
import com.luck.picture.lib.entity.LocalMedia

class PicVideoAdapter(private val activity: SearchPicVideoActivity)
    : BaseQuickAdapter<SearchPicVideoBean, BaseViewHolder>(R.layout.item_search_pic_video){
    override fun convert(holder: BaseViewHolder, item: SearchPicVideoBean) {
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = item.date
        // Every bind sets a new four-column layout manager, so recycled rows do not keep the
        // previous grid's state.
        holder.itemView.findViewById<RecyclerView>(R.id.itemRvList).layoutManager = GridLayoutManager(context, 4)
        // The bind step runs again whenever a holder is reused, so this decoration is only added
        // when the list has none yet, keeping the spacing constant.
        if (holder.itemView.findViewById<RecyclerView>(R.id.itemRvList).itemDecorationCount == 0) {
            holder.itemView.findViewById<RecyclerView>(R.id.itemRvList).addItemDecoration(GridSpaceItemDecoration(DensityUtil.dpToPx(1.5f), false))
        }
        // Inside apply, this is the new group adapter, so the click handler resolves positions
        // against the same list that was set from item.message.
        holder.itemView.findViewById<RecyclerView>(R.id.itemRvList).adapter = PicVideoGroupAdapter().apply {
            setList(item.message)
            setOnItemClickListener { adapter, view, position ->
                onItemClick(this, activity, adapter, view, position)
            }
        }
    }

    private fun onItemClick(groupAdapter: PicVideoGroupAdapter, activity: SearchPicVideoActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        val item = groupAdapter.getItem(position)
        if (item is ImgMessage){
            // When local is null the remote imgUrl is used instead, and only a non-empty value
            // opens the gallery.
            val local = item.local ?: item.imgUrl
            if (!local.isNullOrEmpty()) {
                val intent = Intent(activity, PreViewGalleryActivity::class.java)
                // The group adapter builds the preview box for the tapped image, which is passed
                // as an extra for the gallery to read.
                intent.putExtra("preViewBox", groupAdapter.getPreViewBox(item))
                intent.putExtra("chatGoGallery", true)
                activity.startActivityForResult(intent, 114)
            }
        }else if(item is VideoMessage){
            // Prefer the local copy of the video when it exists
            val videoUrl = if(item.hasLocalFile()) item.localPath else item.videoUrl
            if (!videoUrl.isNullOrEmpty()) {
                // The video path travels twice in the bundle: as the path of a LocalMedia under
                // mediaKey, and inside a PreViewItem together with the message itself under
                // BOX_KEY.
                val bundle = Bundle()
                val mediaItem = LocalMedia()
                mediaItem.path = videoUrl
                bundle.putParcelable("mediaKey", mediaItem)
                bundle.putParcelable(
                    "BOX_KEY",
                    PreViewItem(
                        videoUrl,
                        2,
                        item
                    )
                )
                // Uses the same request code as the image branch, so the activity gets results for
                // both previews under one code.
                PreViewLauncher.start(
                    activity,
                    bundle,
                    114
                )
            }
        }
    }
}
