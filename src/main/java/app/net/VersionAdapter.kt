/*
 * Binds each VersionBean into an item_version row through BaseQuickAdapter's convert callback,
 * putting title into tvName and recomInfo into tvCon.
 */
package app.net

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.VersionBean

class VersionAdapter :
        BaseQuickAdapter<VersionBean, BaseViewHolder>(R.layout.item_version) {

    override fun convert(holder: BaseViewHolder, bean: VersionBean) {
        bean.run {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = title
            holder.itemView.findViewById<TextView>(R.id.tvCon).text = recomInfo
        }
    }
}
