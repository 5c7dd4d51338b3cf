/*
 * Binds GroupTeamUser rows into a selectable member list, where each row shows the name, avatar,
 * check mark, an optional owner or manager badge and a pinyin header. hideSelect and hideRole turn
 * off the check mark or the badge for every row and then refresh the whole list. A pinyin header
 * appears only on the first row of a run of equal pinyin values, so data is expected to be sorted
 * by pinyin.
 */
package app.net

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupTeamUser

class MemberAdapter :
    BaseQuickAdapter<GroupTeamUser, BaseViewHolder>(R.layout.item_select_group_member) {

    private var selectable = true
    private var showRole = true
    fun hideRole() {
        showRole = false
        try {
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    fun hideSelect() {
        selectable = false
        try {
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    override fun convert(holder: BaseViewHolder, item: GroupTeamUser) {
        holder.setText(R.id.tvName, item.userName)

        holder.getView<ImageView>(R.id.ivHead).loadImage(item.headUrl ?: "")
        holder.getView<ImageView>(R.id.ivSelect)
            .setImageResource(if (item.isChecked) R.mipmap.cb_login_checked else R.mipmap.cb_login_uncheck)
        // INVISIBLE rather than GONE keeps the check mark's space, so the name column does not
        // shift when selection is hidden.
        if (selectable)
            holder.getView<ImageView>(R.id.ivSelect).visibility = View.VISIBLE
        else
            holder.getView<ImageView>(R.id.ivSelect).visibility = View.INVISIBLE
        holder.getView<ImageView>(R.id.role).setVisible(showRole)
        // groupRole 1 gets the owner badge and 2 the manager badge; any other value hides the
        // badge even when showRole is true.
        when (item.groupRole) {
            1 -> {
                holder.getView<ImageView>(R.id.role).setVisible(showRole)
                holder.getView<ImageView>(R.id.role).setImageResource(R.mipmap.ic_role_group_owner)
            }
            2 -> {
                holder.getView<ImageView>(R.id.role).setVisible(showRole)
                holder.getView<ImageView>(R.id.role)
                    .setImageResource(R.mipmap.ic_role_group_manager)
            }
            else -> {
                holder.getView<ImageView>(R.id.role).hide()
            }
        }
        // This is the index into data, excluding header views; with one header, adapterPosition 3
        // gives index 2, which is compared with data[1].
        val last = holder.adapterPosition - headerLayoutCount
        if (last == 0 || data[last - 1].pinyin != item.pinyin) {
            holder.getView<TextView>(R.id.tvPinYin).visibility = View.VISIBLE
            holder.setText(R.id.tvPinYin, "${item.pinyin}")
        } else {
            holder.getView<TextView>(R.id.tvPinYin).visibility = View.GONE
        }
    }

}
