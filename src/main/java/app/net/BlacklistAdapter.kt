/*
 * Binds FriendInfo rows into the item_blacklist layout for a BRVAH quick adapter, showing each
 * friend's display name and head image, with an empty URL when headUrl is null.
 */
package app.net

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.FriendInfo
import com.draneria.xxw.snas.R

class BlacklistAdapter : BaseQuickAdapter<FriendInfo, BaseViewHolder>(R.layout.item_blacklist) {

    override fun convert(holder: BaseViewHolder, item: FriendInfo) {
        holder.itemView.context
        val remark = item.remark
        // Shows the remark when it is set; a null or empty remark falls back to getName().
        holder.setText(com.draneria.im.db.R.id.tvName, if (remark.isNullOrEmpty()) item.getName() else item.remark)
        holder.itemView.findViewById<ImageView>(R.id.ivHead).loadHeadImage(item.headUrl ?: "")
    }
}
