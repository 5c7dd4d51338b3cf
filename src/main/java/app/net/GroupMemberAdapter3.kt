/*
 * Renders group member cells. Entries whose friendRemark is "AddGroup" or "DelGroup" act as
 * sentinels and draw add or remove icons with no name or role badge. Real members get their
 * avatar, a name shortened by ImageLoader with a limit of 5, and an owner or manager badge for
 * role 1 or 2.
 */
package app.net

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.visible
import com.draneria.xxw.snas.R

class GroupMemberAdapter3(groupType: Int) : BaseQuickAdapter<GroupMemberOut, BaseViewHolder>(R.layout.item_group_member_list) {
    val groupType: Int

    init {
        this.groupType = groupType
    }


    override fun convert(holder: BaseViewHolder, item: GroupMemberOut) {

        // Rows are recycled, so every branch sets the visibility of nickname and role; hiding them
        // here stops a reused member row from showing its old name or badge.
        if (item.friendRemark == "AddGroup") {
            ImageLoader.loadResourceImage(holder.itemView.findViewById(R.id.img), R.mipmap.icon_member_add)
            gone(holder.itemView.findViewById(R.id.nickname))
            gone(holder.itemView.findViewById(R.id.role))
        } else if (item.friendRemark == "DelGroup") {

            ImageLoader.loadResourceImage(holder.itemView.findViewById(R.id.img), R.mipmap.icon_member_del)
            gone(holder.itemView.findViewById(R.id.nickname))
            gone(holder.itemView.findViewById(R.id.role))
        } else {
            ImageLoader.loadHeadImage(holder.itemView.findViewById(R.id.img), item.headUrl)
            // The nickname is made visible again because a sentinel branch may have hidden it in
            // this recycled view.
            visible(holder.itemView.findViewById(R.id.nickname))
            holder.itemView.findViewById<TextView>(R.id.nickname).text =  ImageLoader.truncateWithEllipsis(item.getName(),5)
            when(item.role){
                1->{
                    visible(holder.itemView.findViewById<View>(R.id.role))
                    holder.itemView.findViewById<ImageView>(R.id.role).setImageResource(R.mipmap.ic_role_group_owner)
                }
                2->{
                    visible(holder.itemView.findViewById<View>(R.id.role))
                    holder.itemView.findViewById<ImageView>(R.id.role).setImageResource(R.mipmap.ic_role_group_manager)
                }
                else->{
                    // Any role other than 1 or 2 hides the badge so a recycled row drops a stale
                    // icon.
                    gone(holder.itemView.findViewById<View>(R.id.role))
                }
            }
        }
    }

}
