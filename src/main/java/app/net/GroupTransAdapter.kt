package app.net

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupTransInfo
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeTextView

class GroupTransAdapter : BaseQuickAdapter<GroupTransInfo, BaseViewHolder>(R.layout.item_group_trans) {

    override fun convert(holder: BaseViewHolder, item: GroupTransInfo) {
        val context = holder.itemView.context
        // Rows are recycled, so every view is set on each bind, including visibility and button
        // text.
        holder.setText(R.id.tvName, item.remarkName)
        holder.setText(R.id.tvContent, item.msgString)
        ImageLoader.loadHeadImage(holder.itemView.findViewById<ImageView>(R.id.ivHead), item.headUrl?:"")
        holder.itemView.findViewById<TextView>(R.id.tvId).text = "ID: ${item.groupId}"
        // The agree button shows only for state 0, which is still pending.
        ImageLoader.setVisible(holder.itemView.findViewById<ShapeTextView>(R.id.tvAgree), item.state == 0)
        // States 1 and 2 show their result; any other state, including 0, shows the refuse label.
        holder.itemView.findViewById<ShapeTextView>(R.id.tvRefuse).text = when (item.state) {
            1 -> {
                context.getString(R.string.already_agree)
            }
            2 -> {
                context.getString(R.string.apply_unagree)
            }
            else -> {
                context.getString(R.string.unagree_)
            }
        }

    }


}
