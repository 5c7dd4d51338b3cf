/*
 * Binds saved accounts into the rows of a switch-account grid. An entry with an empty userId
 * stands for the "add account" row. The hosting activity toggles editMode and then refreshes the
 * adapter, and editMode changes both how many rows are shown and how each row looks. The row whose
 * activeUserId matches the logged-in user is highlighted. In edit mode that row gets a cover,
 * while the other accounts show a delete icon.
 */
package com.draneria.xxw.snas.login

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.SwitchAccount
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeView

class AccountAdapter(private val activity: SwitchAccountActivity, list: MutableList<SwitchAccount>) : BaseQuickAdapter<SwitchAccount, BaseViewHolder>(R.layout.item_switch_account, list) {
    var editMode = false
    /**
     * Only the last entry is checked, so an add-account entry anywhere else stays visible. For
     * example, three entries ending in one with an empty userId give 2 rows in edit mode and 3
     * otherwise.
     */
    override fun getDefItemCount(): Int {
        val count: Int = super.getDefItemCount()
        // In edit mode the trailing "add account" entry is not shown
        if (editMode && count > 0) {
            val last = data[count - 1]
            if (last.userId.isNullOrEmpty()) {
                return if (count <= 0) {
                    0
                } else {
                    count - 1
                }
            }
        }
        return count
    }

    override fun convert(holder: BaseViewHolder, item: SwitchAccount) {
        var showCover = false
        // Add-account row: a fixed plus icon and label, a hidden status icon and a white outline.
        if (item.userId.isNullOrEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.icon).setBackgroundColor(Color.TRANSPARENT)
            holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource(R.mipmap.icon_account_add)
            holder.itemView.findViewById<TextView>(R.id.accountNum).text = "添加账号"
            holder.itemView.findViewById<ImageView>(R.id.status).setVisibility( View.INVISIBLE)
            holder.itemView.findViewById<ShapeLinearLayout>(R.id.llayout).getShapeDrawableBuilder().setStrokeColor(Color.WHITE).intoBackground()
        } else {
            holder.itemView.findViewById<ImageView>(R.id.icon).setBackgroundResource(R.drawable.bg_circle_gray)
            ImageLoader.loadHeadImage(holder.itemView.findViewById<ImageView>(R.id.icon), item.headUrl ?:"")
            holder.itemView.findViewById<ImageView>(R.id.status).setVisibility( View.VISIBLE)
            // Current account: a checked status icon, an outline in main_color2, and a cover only
            // while editing.
            if (UserCache.instance.getUser().isLogin && UserCache.instance.getUser().userId == item.activeUserId) {
                holder.itemView.findViewById<ImageView>(R.id.status).setImageResource(R.mipmap.cb_login_checked)
                showCover = editMode
                holder.itemView.findViewById<ShapeLinearLayout>(R.id.llayout).getShapeDrawableBuilder().setStrokeColor(activity.resources.getColor(R.color.main_color2)).intoBackground()
            }else {
                holder.itemView.findViewById<ShapeLinearLayout>(R.id.llayout).getShapeDrawableBuilder().setStrokeColor(Color.WHITE).intoBackground()
                // In edit mode this status icon becomes the delete control that the activity
                // listens to.
                holder.itemView.findViewById<ImageView>(R.id.status).setImageResource(if (editMode) R.mipmap.icon_change_account_del else R.mipmap.cb_login_uncheck)
            }
            holder.itemView.findViewById<TextView>(R.id.accountNum).text = item.nikeName ?:""
        }
        // This runs for every row, so a recycled view never keeps a cover from an earlier binding.
        ImageLoader.setVisible(holder.itemView.findViewById<ShapeView>(R.id.vCover), showCover)
    }

}
