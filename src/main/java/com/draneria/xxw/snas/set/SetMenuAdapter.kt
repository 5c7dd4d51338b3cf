/*
 * Binds each settings row to item_set and chooses which widgets show by itemType. Type 2 shows a
 * switch with an optional description, type 4 shows a description plus open/closed status text,
 * and any other type shows only name, icon and ivClickAble. User switch presses are passed to the
 * SwitchListener that SetActivity sets.
 */
package com.draneria.xxw.snas.set

import android.graphics.Color
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SystemMenuItem

class SetMenuAdapter() :
        BaseQuickAdapter<SystemMenuItem, BaseViewHolder>(R.layout.item_set) {


    /**
     * While this is null, switch presses are dropped.
     */
    var listener: SetActivity.SwitchListener? = null

    override fun convert(holder: BaseViewHolder, item: SystemMenuItem) {
        holder.setText(R.id.tvName, item.name)
        // Views are recycled, so every bind first resets visibility before the type branch
        // re-shows what it needs.
        holder.setGone(R.id.ivClickAble, false);
        holder.setGone(R.id.switchRead, true).setGone(R.id.tvNameDesc, true).setGone(R.id.tvOpenClose, true)
        // 图标
        if (item.iconResId != 0)
            holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource(item.iconResId)
        // 设置 switch 开关
        when (item.itemType) {
            2 -> {
                // isChecked is set before the new listener is attached. Any change this triggers
                // reaches the old listener, which ignores it because the switch is not pressed.
                holder.itemView.findViewById<Switch>(R.id.switchRead).isChecked = item.switch
                holder.setText(R.id.tvNameDesc, item.descStr)
                holder.setGone(R.id.tvNameDesc, item.descStr.isNullOrEmpty())
                holder.setGone(R.id.switchRead, false).setGone(R.id.ivClickAble, true);
                holder.itemView.findViewById<Switch>(R.id.switchRead)
                        .setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                            onItemSwitchCheckedChanged(holder, buttonView, isChecked)
                        }
            }
            4 -> {
                holder.setGone(R.id.tvNameDesc, false).setText(R.id.tvNameDesc, item.descStr);
                holder.setText(R.id.tvOpenClose, if (item.switch) "已开启" else "去开启");
                // Blue when on, grey when off.
                holder.setTextColor(R.id.tvOpenClose, Color.parseColor(if (item.switch) "#039DFF" else "#999999"))
                holder.setGone(R.id.tvOpenClose, false);
            }
        }

    }

    private fun onItemSwitchCheckedChanged(
            helper: BaseViewHolder,
            buttonView: CompoundButton,
            isChecked: Boolean
    ) {
        // isPressed filters out programmatic changes. Subtracting the header count turns the
        // adapter position into the data index SetActivity indexes by.
        if (buttonView.isPressed && listener != null) {
            listener!!.onSwitchChanged(helper.adapterPosition - headerLayoutCount, isChecked)
        }
    }
}
