/*
 * Pages a ViewPager through the items of box.datas, one zoomable image per page. Views are cached
 * by position and reused by instantiateItem. A play icon is shown only for video items, and
 * tapping it starts a preview screen. A long press on the image is forwarded to the listener set
 * through setOnLongClickListener2.
 */
package app.net

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.bean.PreViewItem
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.photoview.PhotoView
import kotlin.jvm.internal.Ref

class PreViewPagerAdapter(val box: PreViewBox?) : PagerAdapter() {
    private val viewCache: SparseArray<View> = SparseArray()
    /**
     * destroyItem evicts a page's view only while more than 25 are cached; with 26 cached,
     * destroying position 3 drops it, leaving 25.
     */
    private val cacheLimit = 25
    private var onLongClickListener: ((PreViewItem) -> Boolean)? = null
    
    companion object {
        /**
         * Returns false when the item is null or no listener is set, so the long press is not
         * consumed.
         */
        private fun handleLongClick(item: PreViewItem?, adapter: PreViewPagerAdapter, v: View): Boolean {
            if (item == null) return false
            return adapter.onLongClickListener?.invoke(item) ?: false
        }

        /**
         * Passes the item's path as a LocalMedia under "mediaKey" and the item under "BOX_KEY";
         * the context comes from the shared view reference.
         */
        private fun openPreview(item: PreViewItem?, imageView: Ref.ObjectRef<View>, view: View) {
            val media = Bundle()
            PreViewLauncher.start(imageView.element!!.context, media.also {
                it.putParcelable("mediaKey", LocalMedia().also { media ->
                    media.path = item?.path
                })
                it.putParcelable("BOX_KEY", item)
            }, 1)
        }
    }

    

    fun setOnLongClickListener2(listener: (PreViewItem) -> Boolean) {
        this.onLongClickListener = listener
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        if (viewCache.size() > cacheLimit) {
            viewCache.remove(position)
        }
    }

    override fun getCount(): Int {
        // A null box or null list gives zero pages.
        return box?.datas?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var imageView: Ref.ObjectRef<View> = Ref.ObjectRef()
        // A cached view is reused; only on a miss is the layout inflated and stored, so the play
        // icon image is set once per view.
        imageView.element = viewCache[position]
        if (imageView.element == null) {
            imageView.element = LayoutInflater.from(container.context).inflate(R.layout.item_picture_gallery, container, false)
            imageView.element!!.findViewById<ImageView>(R.id.ivPlay).setImageResource(com.draneria.im.db.R.drawable.ps_ic_video_play)
            viewCache.put(position, imageView.element)
        }

        val item = box?.datas?.get(position)
        // The play icon shows only for items of type 2.
        imageView.element!!.findViewById<ImageView>(R.id.ivPlay).visibility = if (item?.type == 2) View.VISIBLE else View.GONE
        imageView.element!!.findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
            openPreview(item, imageView, it)
        }
        // If loadImage throws, the image is loaded again with loadOriginalSizeImage.
        try {
            ImageLoader.loadImage(imageView.element!!.findViewById(R.id.photoView), item?.path ?: "", errorRes = R.mipmap.icon_load_img_error)
        } catch (e: Exception) {
            ImageLoader.loadOriginalSizeImage(imageView.element!!.findViewById(R.id.photoView), item?.path ?: "", errorRes = R.mipmap.icon_load_img_error)
        }
        imageView.element!!.findViewById<PhotoView>(R.id.photoView).maximumScale = 6f // 最大放大倍数。
        imageView.element!!.findViewById<PhotoView>(R.id.photoView).setOnLongClickListener { v ->
            handleLongClick(item, this, v)
        }
        // The returned view is the object that isViewFromObject compares and destroyItem casts
        // back to View.
        container.addView(imageView.element)
        return imageView.element!!
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

}
