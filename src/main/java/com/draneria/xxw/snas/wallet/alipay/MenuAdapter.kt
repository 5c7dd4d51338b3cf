package com.draneria.xxw.snas.wallet.alipay

import android.widget.ImageView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.MenuItem

class MenuAdapter : BaseQuickAdapter<MenuItem, BaseViewHolder>(
    R.layout.item_alipay_menu
) {
    override fun convert(holder: BaseViewHolder, item: MenuItem) {
        // The name view id is taken from the com.draneria.im.db R class, while the icon id comes from
        // this module's R.
        holder.setText(com.draneria.im.db.R.id.tvName,item.name)
        // An item with a null or empty iconUrl shows its local drawable; otherwise the remote
        // image at iconUrl is loaded.
        if(item.iconUrl.isNullOrEmpty()){
            ImageLoader.loadResource(holder.itemView.findViewById<ImageView>(R.id.ivIcon), item.iconResId)
        } else{
            ImageLoader.loadImage(holder.itemView.findViewById<ImageView>(R.id.ivIcon), item.iconUrl)
        }
    }
}
