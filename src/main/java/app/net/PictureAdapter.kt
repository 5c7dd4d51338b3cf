/*
 * Shows picture items, each loaded from its uploaded url or else its local path. Tapping a picture
 * opens the preview gallery over every picture that has a path, starting at the tapped one. The
 * delete icon removes a picture at once, while a long press asks first through a dialog. Each
 * removal and each setData call redraws the whole list.
 */
package app.net

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.bean.PreViewItem
import com.draneria.xxw.snas.picture.PreViewGalleryActivity
import com.draneria.xxw.snas.report.SelectorPictureAdapter.PictureItem

class PictureAdapter(
        val activity: Activity,
        val maxCount: Int = 9,
        val spanCount: Int = 1,
        val deletable: Boolean = false,
        @DrawableRes val deleteIconRes: Int = R.mipmap.icon_pic_delete
) : RecyclerView.Adapter<BaseViewHolder>() {
    val items: MutableList<PictureItem> = arrayListOf()
    private fun showDeleteDialog(picture: PictureItem) {
        // The confirm button closes the dialog and then drops the picture; cancel is given no
        // listener.
        DialogUtil.createDialog(activity, 0,
                activity.getString(R.string.tip),
                activity.getString(R.string.delete_image_ok),
                activity.getString(R.string.ok), { dialog, _ ->
            dialog.dismiss()
            items.remove(picture)
            notifyDataSetChanged()
        }, activity.getString(com.fenretix.sdk.R.string.cancel), null)

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val context = holder.itemView.context
        // The icon's visibility and image are set on every bind because holders are reused across
        // positions.
        ImageLoader.setVisible(holder.itemView.findViewById<ImageView>(R.id.ivDelete), deletable)
        holder.itemView.findViewById<ImageView>(R.id.ivDelete).setImageResource(deleteIconRes)
        val item = items[position]
        val pictureView = holder.itemView.findViewById<ImageView>(R.id.ivPicture)
        // Prefers the uploaded url; a picture not yet uploaded shows its local file.
        val p = item.url.ifEmpty { item.localPath }
        ImageLoader.loadRoundedHeadImage(pictureView, p, spanCount)
        holder.itemView.setOnClickListener {
            val previewItems = arrayListOf<PreViewItem>()
            var start = 0
            for ((i, pic) in items.withIndex()) {
                // start counts only the earlier pictures that have a path, so items [empty, B, C]
                // with C tapped give start 1.
                if (i == position) start = previewItems.size
                val path = pic.url.ifEmpty { pic.localPath }
                if (path.isNotEmpty()) previewItems.add(PreViewItem(path, 1))
            }
            context.startActivity(Intent(context, PreViewGalleryActivity::class.java).apply {
                putExtra("preViewBox", PreViewBox(previewItems, start))
            })
        }
        holder.itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            // Removes at once, using the item captured at bind time rather than its position.
            items.remove(item)
            notifyDataSetChanged()
        }
        holder.itemView.setOnLongClickListener {
            showDeleteDialog(item)
            true
        }
    }

    /**
     * With the default maxCount of 9, eight items give true and nine give false.
     */
    fun hasRoom(): Boolean = items.size < maxCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_selector_picture, parent, false))
    }

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the contents while keeping the same list object that items exposes.
     */
    fun setData(data: List<PictureItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
