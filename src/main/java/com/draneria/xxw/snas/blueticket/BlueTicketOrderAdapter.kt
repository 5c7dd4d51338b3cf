/*
 * Binds each OrderCheck to a row with order and logistic number fields. Each row shows a 1-based
 * row number, plus a tip icon and red or dark text chosen from the item's pass flag and messages.
 * Edits flow back through per-field text watchers, which write into the item and call the
 * activity's updateOrderState. Each watcher is kept in its field's tag so a later rebind can
 * detach it before setting new text.
 */
package com.draneria.xxw.snas.blueticket

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.OrderCheck

/**
 * Holds the upload activity so that every edit can ask it to refresh its state.
 */
class BlueTicketOrderAdapter(private val activity: BlueTicketUploadOrderActivity) :
    BaseQuickAdapter<OrderCheck, BaseViewHolder>(R.layout.item_blueticket_order) {


    override fun convert(holder: BaseViewHolder, item: OrderCheck) {
        // layoutPosition is zero-based, so the row at position 0 shows 1.
        val index = holder.layoutPosition
        holder.itemView.findViewById<TextView>(R.id.tv_number_subscript).text = "${(index + 1)}"
        // On pass, both fields are reset to dark text, since a reused view may still be red from
        // an earlier failed item.
        if (item.pass) {
            //校验成功
            holder.itemView.findViewById<ImageView>(R.id.ivTips).setImageResource(R.mipmap.icon_order_passed)
            holder.itemView.findViewById<ImageView>(R.id.ivTips).show()
            holder.itemView.findViewById<EditText>(R.id.et_order_logi_no).setTextColor(Color.parseColor("#333333"))
            holder.itemView.findViewById<EditText>(R.id.et_order_no).setTextColor(Color.parseColor("#333333"))
        } else {
            //校验失败
            holder.itemView.findViewById<ImageView>(R.id.ivTips).hide()
            item.orderNoMessage?.takeIf { it.isNotEmpty() }?.also {
                holder.itemView.findViewById<ImageView>(R.id.ivTips).setImageResource(R.mipmap.icon_order_help_hint)
                holder.itemView.findViewById<ImageView>(R.id.ivTips).show()
                holder.itemView.findViewById<EditText>(R.id.et_order_no).setTextColor(Color.parseColor("#EA5A5A"))
            } ?: run {
                holder.itemView.findViewById<EditText>(R.id.et_order_no).setTextColor(Color.parseColor("#333333"))
            }

            item.logisticNoMessage?.takeIf { it.isNotEmpty() }?.also {
                holder.itemView.findViewById<ImageView>(R.id.ivTips).setImageResource(R.mipmap.icon_order_help_hint)
                holder.itemView.findViewById<ImageView>(R.id.ivTips).show()
                holder.itemView.findViewById<EditText>(R.id.et_order_logi_no).setTextColor(Color.parseColor("#EA5A5A"))
            } ?: run {
                holder.itemView.findViewById<EditText>(R.id.et_order_logi_no).setTextColor(Color.parseColor("#333333"))
            }
        }
        // Detaching before setText keeps the previous watcher from firing on the programmatic text
        // and stops watchers piling up on a reused view.
        removeBoundWatcher(holder.itemView.findViewById(R.id.et_order_no))
        holder.itemView.findViewById<EditText>(R.id.et_order_no).setText(item.orderNo)
        // The watcher is kept in the field's tag so that the next rebind of a reused view can
        // remove it before adding its own.
        val orderNoWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The position is read when the edit happens, not captured at bind time, so the
                // write lands on the row's current item.
                getItem(holder.layoutPosition).orderNo = s?.toString() ?: ""
                activity.updateOrderState()
                // Clearing the field hides the shared tip icon and resets this field's color, even
                // if the other field still has a message.
                if (s.isNullOrEmpty()) {
                    holder.itemView.findViewById<ImageView>(R.id.ivTips).hide()
                    holder.itemView.findViewById<EditText>(R.id.et_order_no).setTextColor(Color.parseColor("#333333"))

                }
            }

        }
        bindWatcher(holder.itemView.findViewById(R.id.et_order_no), orderNoWatcher)
        removeBoundWatcher(holder.itemView.findViewById(R.id.et_order_logi_no))
        holder.itemView.findViewById<EditText>(R.id.et_order_logi_no).setText(item.logisticNo)
        val logisticNoWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Same write-back as the order number watcher, applied to the logistic number.
                getItem(holder.layoutPosition).logisticNo = s?.toString() ?: ""
                activity.updateOrderState()
                if (s.isNullOrEmpty()) {
                    holder.itemView.findViewById<EditText>(R.id.et_order_logi_no).setTextColor(Color.parseColor("#333333"))
                    holder.itemView.findViewById<ImageView>(R.id.ivTips).hide()
                }
            }

        }
        bindWatcher(holder.itemView.findViewById(R.id.et_order_logi_no), logisticNoWatcher)
    }

    /**
     * Both fields use R.id.et_order_no as the tag key; tags belong to each view, so the two
     * fields' watchers never overwrite each other.
     */
    private fun removeBoundWatcher(editText: EditText) {
        (editText.getTag(R.id.et_order_no) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
    }

    /**
     * The tag holds only the latest watcher, which removeBoundWatcher detaches on the next bind.
     */
    private fun bindWatcher(editText: EditText, watcher: TextWatcher) {
        editText.addTextChangedListener(watcher)
        editText.setTag(R.id.et_order_no, watcher)
    }
}
