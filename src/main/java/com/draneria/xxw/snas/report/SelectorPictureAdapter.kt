/*
 * Adapter for a picture-picking grid: each picked image is a tile, and an extra add tile appears
 * only while fewer than maxCount pictures are held, placed last or first according to addIsLast.
 * Tapping the add tile checks image permissions and opens a multi-select gallery for the remaining
 * slots. The host activity must pass its results to handleResult, which appends the chosen paths.
 * Tapping a picture opens a full-screen preview. The delete icon removes a picture at once, while
 * a long press asks for confirmation first. Every change to items is followed by a full refresh,
 * because the add tile's presence and the position offset both depend on the list size.
 */
package com.draneria.xxw.snas.report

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
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import app.net.CompressEngine
import app.net.DialogUtil
import app.net.ImageEngineProvider
import app.net.PermissionHelper2
import app.net.loadRoundedHeadImage
import app.net.setVisible

class SelectorPictureAdapter(
    val activity: Activity,
    val maxCount: Int = 10,
    @DrawableRes val addResId: Int = R.mipmap.icon_pic_add_black,
    /**
     * 添加图片的按钮是否在最后面
     */
    val addIsLast: Boolean = true,
    val itemCorner: Int = 1,
    val showDelete: Boolean = false,
    val deleteResId: Int = R.mipmap.icon_pic_delete
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * The display path is localPath unless it is empty, in which case url is used; url is a var so
     * it can be filled in after creation.
     */
    data class PictureItem(val localPath: String, var url: String = "")

    /**
     * This list is shared by binding, deletion and handleResult; position-to-index mapping reads
     * its size on every call.
     */
    val items: MutableList<PictureItem> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_selector_picture, parent, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val context = holder.itemView.context
        val viewType = getItemViewType(position)
        var index = position
        // Recycled views switch between tile types, so the add branch hides the delete icon that a
        // picture tile may have shown.
        if (viewType == TYPE_ADD) {
            holder.itemView.findViewById<ImageView>(R.id.ivPicture).setImageResource(addResId)

            val ivDelete = holder.itemView.findViewById<ImageView>(R.id.ivDelete)
            ivDelete.setVisible(false)

            holder.itemView.setOnClickListener { _ ->
                PermissionHelper2.checkCameraPermissions(
                    activity,
                    PermissionHelper2.getImagePermissions(),
                    ""
                ) {
                    // This asks only for the free slots: with maxCount 10 and 3 items held, up to
                    // 7 can be picked.
                    PictureSelector.create(activity)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(ImageEngineProvider.instance)
                        .setMaxSelectNum(maxCount - items.size)
                        .setImageSpanCount(4)
                        .setSelectionMode(SelectModeConfig.MULTIPLE)
                        .isDisplayCamera(true)
                        .setCompressEngine(CompressEngine())
                        .forResult(9000)
                }
            }
        } else if (viewType == TYPE_PICTURE) {
            val ivDelete = holder.itemView.findViewById<ImageView>(R.id.ivDelete)
            ivDelete.setVisible(showDelete)
            holder.itemView.findViewById<ImageView>(R.id.ivDelete).setImageResource(deleteResId)
            // When the add tile leads, picture positions are one ahead of list indices, so
            // position 1 maps to items[0]; once the list is full the add tile is gone and no shift
            // applies.
            if (items.size < maxCount && !addIsLast) {
                index--
            }
            // The item is captured at bind time, and the click handlers below act on this captured
            // item, not on the position.
            val item = items[index]
            holder.itemView.findViewById<ImageView>(R.id.ivPicture)
                .loadRoundedHeadImage(item.localPath.ifEmpty { item.url }, itemCorner)

            holder.itemView.setOnClickListener { _ ->
                val preViewItems = ArrayList<PreViewItem>()
                var start = 0
                items.forEachIndexed { i, pic ->
                    if (i == index) start = preViewItems.size
                    val path = pic.localPath.ifEmpty { pic.url }
                    if (path.isNotEmpty()) {
                        preViewItems.add(PreViewItem(path, 1))
                    }
                }

                context.startActivity(Intent(context, PreViewGalleryActivity::class.java).apply {
                    // preViewItems skips entries whose paths are both empty, so the tapped item's
                    // place among the kept ones is passed, not its index in items.
                    putExtra("preViewBox", PreViewBox(preViewItems, start))
                })
            }

            // remove matches by data-class equality, so of two entries with the same paths the
            // first one is dropped.
            holder.itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
                items.remove(item)
                notifyDataSetChanged()
            }

            holder.itemView.setOnLongClickListener {
                confirmDelete(item)
                return@setOnLongClickListener true
            }
        }
    }

    /**
     * One extra slot is counted for the add tile until maxCount pictures are held.
     */
    override fun getItemCount(): Int {
        if (items.size >= maxCount) {
            return items.size
        } else {
            return items.size + 1
        }
    }

    /**
     * Only one position can be the add tile: index items.size when it comes last, or 0 when it
     * comes first.
     */
    override fun getItemViewType(position: Int): Int {
        if (items.size < maxCount) {
            if (addIsLast) {
                if (position == items.size) {
                    return TYPE_ADD
                }
            } else {
                if (position == 0) {
                    return TYPE_ADD
                }
            }
        }
        return TYPE_PICTURE
    }

    private fun confirmDelete(item: PictureItem) {
        DialogUtil.showDialog(
            activity,
            title = activity.getString(R.string.tip),
            content = activity.getString(R.string.delete_image_ok),
            confirmText = activity.getString(R.string.ok),
            confirmListener = { dialog, _ ->
                dialog.dismiss()
                items.remove(item)
                notifyDataSetChanged()
            },
            cancelText = activity.getString(R.string.cancel))
    }

    /**
     * This must be called from the host's activity-result callback; other request codes or non-OK
     * results are ignored.
     */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 9000) {
            val selectList = PictureSelector.obtainSelectorList(data)
            if (selectList.isEmpty()) return

            // Each selected image gets its compressed path if present, otherwise its real path,
            // then the original path; url starts empty.
            selectList.forEach { media ->
                val path = media.let {
                    // The path is compressPath when it is non-empty, otherwise realPath, and if
                    // that is null then path.
                    when {
                        // 1. 优先使用压缩后路径（Compressed Path）
                        !it.compressPath.isNullOrEmpty() -> it.compressPath
                        // 2. 其次使用真实路径
                        else -> it.realPath ?: it.path
                    }
                }
                items.add(PictureItem(path))
            }
            // A full refresh lets getItemCount drop the add tile once the list reaches maxCount.
            notifyDataSetChanged()
        }
    }

    /**
     * These view types are returned by getItemViewType and checked in onBindViewHolder.
     */
    companion object {
        const val TYPE_ADD = 0
        const val TYPE_PICTURE = 1
    }
}
