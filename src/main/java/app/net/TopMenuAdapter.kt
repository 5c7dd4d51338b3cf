/*
 * Binds each MenuItem into an item_conversation_top_menu row. It sets the name text and loads the
 * icon through ImageLoader, from a URL or from a resource.
 */
package app.net

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.MenuItem

class TopMenuAdapter : BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_conversation_top_menu) {

    override fun convert(holder: BaseViewHolder, item: MenuItem) {
        holder.setText(com.snas.xianxwu.R.id.tvMenu, item.name)
        // A null or empty iconUrl falls back to iconResId. Otherwise the URL is loaded.
        if (item.iconUrl.isNullOrEmpty()) {
            ImageLoader.loadResource(holder.itemView.findViewById<ImageView>(R.id.ivIcon), item.iconResId)
        } else {
            ImageLoader.loadImagePlain(holder.itemView.findViewById<ImageView>(R.id.ivIcon), item.iconUrl)
        }
    }
}
