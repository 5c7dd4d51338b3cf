/*
 * Binds the rows of a group-member list that has letter headers. Each row shows its member's
 * avatar, name and role badge. A row's letter header is shown only when its letter differs from
 * the row above, and that neighbour is read from the adapter's data list, so the result depends on
 * the list order.
 */
package app.net

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.R

class GroupMemberAdapter(val admin: Boolean) : BaseQuickAdapter<GroupMemberOut, BaseViewHolder>(
    R.layout.item_group_member
){
    /**
     * Members are expected to be sorted by firstUpperCase, so each letter header appears
     * once above its group.
     */
    override fun convert(holder: BaseViewHolder, item: GroupMemberOut) {
        val pinYin = item.firstUpperCase
        // Index of the previous member in data, after header rows are removed. With no header, the
        // row at position 2 gives index 1. For letters A, A, B the rows show A, hide the header,
        // then show B.
        val index = holder.layoutPosition - headerLayoutCount - 1
        var isFirst = false
        if (index < 0) {
            isFirst = true
        } else {
            if (pinYin != data[index].firstUpperCase) {
                isFirst = true
            }
        }
        holder.itemView.findViewById<TextView>(R.id.text_pinyin).visibility =
            if (isFirst) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.text_pinyin).text = pinYin.toString()
        val ivHead = holder.itemView.findViewById<ImageView>(R.id.ivHead)
        ImageLoader.loadHeadImage(ivHead, item.headUrl)
        holder.setText(R.id.tvName, item.getName())
        // Role 1 shows the owner badge and role 2 the manager badge. Any other role hides the
        // badge, which also clears a badge left over on a recycled row.
        when (item.role) {
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.role).show()
                holder.itemView.findViewById<ImageView>(R.id.role)
                    .setImageResource(R.mipmap.ic_role_group_owner)
            }

            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.role).show()
                holder.itemView.findViewById<ImageView>(R.id.role)
                    .setImageResource(R.mipmap.ic_role_group_manager)
            }

            else -> {
                holder.itemView.findViewById<ImageView>(R.id.role).hide()
            }
        }
    }
}
