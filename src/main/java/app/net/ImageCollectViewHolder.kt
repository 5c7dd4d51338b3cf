/*
 * Fills a collected-item row with its image: the thumbnail is sized to fit a fixed width cap and
 * loaded with rounded corners. Taps go to a full-screen gallery preview when the item holds an
 * image message, or to the adapter's item-click listener otherwise. The two tap actions live in
 * the companion, so bind only sets the size and wires listeners.
 */
package app.net

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Collect
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.bean.PreViewItem
import com.draneria.xxw.snas.me.CollectAdapter
import com.draneria.xxw.snas.picture.PreViewGalleryActivity

class ImageCollectViewHolder(itemView: View) : BaseCollectViewHolder(itemView) {

    /**
     * Width cap in pixels, converted from 90dp; wider images are scaled down to it.
     */
    private val maxWidth = DensityUtil.dp2px(90f)
    private val cornerRadius = DensityUtil.dp2px(5f)

    override fun bind(
        position: Int,
        collectBean: Collect,
        listener: CollectAdapter.ItemActionListener?
    ) {
        super.bind(position, collectBean, listener)
        // Any other message type gives null, so sizing and loading are skipped and only the
        // fallback click below is set.
        val imgMessage = collectBean.message as? ImgMessage
        imgMessage?.let { msg ->
            val originalWidth = if (msg.width <= 0f) 200f else msg.width
            val originalHeight = if (msg.height <= 0f) 200f else msg.height

            val imgView = itemView.findViewById<ImageView>(R.id.img)
            val params = imgView.layoutParams

            // Images no wider than the cap keep their own size; wider ones take the cap as width
            // and keep the aspect ratio, e.g. 400x300 with a cap of 270 gives 270x202 after
            // truncation.
            if (maxWidth >= originalWidth) {
                params.width = originalWidth.toInt()
                params.height = originalHeight.toInt()
            } else {
                params.width = maxWidth
                params.height = (maxWidth * originalHeight / originalWidth).toInt()
            }

            itemView.findViewById<ImageView>(R.id.img)?.let { imageView ->
                ImageLoader.loadRoundedCornersImage(imageView, msg.getPath() ?: "", cornerRadius)
            }

            itemView.findViewById<ImageView>(R.id.img)?.setOnClickListener {
                openPreview(msg, this, it)
            }
        }

        // Without an image message, a click on the image goes to onCollectClick.
        if (imgMessage == null) itemView.findViewById<ImageView>(R.id.img)?.setOnClickListener {
            onCollectClick(listener, collectBean, it)
        }
    }

    companion object {
        /**
         * Wraps the image path, or an empty path when none exists, in a one-item list and passes
         * it to the gallery under the "preViewBox" extra.
         */
        private fun openPreview(msg: ImgMessage, holder: ImageCollectViewHolder, v: View?) {
            val list = arrayListOf(PreViewItem(msg.getPath() ?: "", 1))
            holder.itemView.context.startActivity(
                Intent(
                    holder.itemView.context,
                    PreViewGalleryActivity::class.java
                ).apply { putExtra("preViewBox", PreViewBox(list)) })
        }

        /**
         * Forwards the collected item to the adapter listener; a null listener makes the tap do
         * nothing.
         */
        private fun onCollectClick(
            listener: CollectAdapter.ItemActionListener?,
            collectBean: Collect,
            v: View?
        ) {
            listener?.onItemClick(collectBean)
        }
    }

}
