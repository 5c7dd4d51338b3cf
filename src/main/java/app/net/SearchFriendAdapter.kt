/*
 * Adapter for search results. Each row shows the user's nickname and a rounded head image loaded
 * through ImageLoader.
 */
package app.net

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SearchUserBean

class SearchFriendAdapter : BaseQuickAdapter<SearchUserBean, BaseViewHolder>(R.layout.item_search_friend, null) {
    override fun convert(holder: BaseViewHolder, item: SearchUserBean) {
        holder.itemView.findViewById<TextView>(R.id.nick).text = item.nickName
        val imageView = holder.itemView.findViewById<ImageView>(R.id.image)
        // A missing headUrl is passed as an empty string.
        ImageLoader.loadRoundedHeadImage(imageView, item.headUrl ?: "")
    }
}
