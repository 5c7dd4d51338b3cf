/*
 * Renders group members for a selection list: name, head image, checkbox state from isChecked, a
 * role badge, and a pinyin section header. The header shows only when a member's pinyin differs
 * from the row above. hideSelection switches every row's checkbox to invisible and redraws.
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

class GroupMemberSelectAdapter : BaseQuickAdapter<GroupMemberOut, BaseViewHolder>(R.layout.item_select_group_member) {
    /**
     * Starts true; only hideSelection changes it, and nothing here sets it back.
     */
    private var selectable = true

    fun hideSelection() {
        selectable = false
        try {
            // Exceptions from the redraw are caught and ignored, so selectable stays false even if
            // the refresh fails.
            notifyDataSetChanged()
        } catch (ex: Exception) {
        }
    }

    override fun convert(holder: BaseViewHolder, item: GroupMemberOut) {
        holder.setText(com.draneria.im.db.R.id.tvName, item.getName())
        val ivHead = holder.itemView.findViewById<ImageView>(R.id.ivHead)
        ImageLoader.loadHeadImage(ivHead, item.headUrl)
        holder.itemView.findViewById<ImageView>(R.id.ivSelect).setImageResource(
            if (item.isChecked) {
                R.mipmap.cb_login_checked
            } else {
                R.mipmap.cb_login_uncheck
            }
        )
        // INVISIBLE rather than GONE keeps the checkbox's space, so row layout matches in both
        // modes.
        if (selectable) {
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).visibility = View.INVISIBLE
        }
        // Role 1 shows the owner badge and role 2 the manager badge; any other value hides the
        // badge view.
        when (item.role) {
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.role).show()
                holder.itemView.findViewById<ImageView>(R.id.role).setImageResource(R.mipmap.ic_role_group_owner)
            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.role).show()
                holder.itemView.findViewById<ImageView>(R.id.role).setImageResource(R.mipmap.ic_role_group_manager)
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.role).hide()
            }
        }
        // Converts the holder position into an index in data by subtracting headerLayoutCount; the pinyin
        // header check below relies on this index.
        val index = holder.adapterPosition - headerLayoutCount

        if (index == 0) {
            holder.itemView.findViewById<TextView>(R.id.tvPinYin).visibility = View.VISIBLE
            holder.setText(com.snas.xianxwu.R.id.tvPinYin, item.getPinyin().toString())
        } else {
            // A row whose pinyin equals the row above hides its header, so a run of equal pinyins
            // shows the header only on its first row.
            val lastData = data[index - 1]
            if (lastData.getPinyin() == item.getPinyin()) {
                holder.itemView.findViewById<TextView>(R.id.tvPinYin).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvPinYin).visibility = View.VISIBLE
                holder.setText(com.snas.xianxwu.R.id.tvPinYin, item.getPinyin().toString())
            }
        }
    }
}
