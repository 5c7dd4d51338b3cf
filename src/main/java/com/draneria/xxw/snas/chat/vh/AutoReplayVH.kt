/*
 * Renders an auto-reply chat message as a title plus a flow of tappable labels, one per reply
 * option. Each bind builds a fresh label adapter from the message's reply list. Tapping a label
 * either sends a chat text through CustomerServiceManager or posts an OnlineServiceEvent,
 * depending on the option's sign and title.
 */
package com.draneria.xxw.snas.chat.vh

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.message.AutoReplayMessage
import com.draneria.im.im_core.message.ReplayBean
import com.draneria.im.xxcore.ui.widget.FlowLayoutManager
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.OnlineServiceEvent
import kotlinx.android.synthetic.main.item_message_auto_replay_label.view.*
import org.json.JSONObject
import app.net.AdapterUpdate
import app.net.CustomerServiceManager
import app.net.DensityUtil
import app.net.EventBus
import app.net.MessageActionListener
import app.net.SpaceItemDecoration

class AutoReplayVH(
    itemView: View,
    listener: MessageActionListener,
    isSelf: Boolean
) : BaseMsgVH(itemView, listener, isSelf), View.OnTouchListener, View.OnLongClickListener {


    /**
     * The label list is set up once per holder. Item animations are turned off, 5 dp gaps are
     * converted to pixels for the spacing decoration, and the flow layout refuses vertical
     * scrolling so the labels are laid out rather than scrolled.
     */
    init {
        itemView.findViewById<RecyclerView>(R.id.auto_replay_list).itemAnimator = null
        itemView.findViewById<RecyclerView>(R.id.auto_replay_list).addItemDecoration(
            SpaceItemDecoration(DensityUtil.dp2px(5f))
        )
        itemView.findViewById<RecyclerView>(R.id.auto_replay_list).layoutManager = object :
            FlowLayoutManager() {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
    }

    override fun bindContent(position: Int, message: Message) {
        applyTextStyle(
            isSelf,
            itemView.findViewById<TextView>(R.id.auto_replay_title),
        )
        if (message is AutoReplayMessage) {
            itemView.findViewById<TextView>(R.id.auto_replay_title).text = message.msgString.toString()
            // The reply list is copied into a new mutable list for the adapter. A new adapter,
            // with its own click handler, replaces the old one on every bind.
            val autoReplayAdapter =
                AutoReplayAdapter(message.autoReplyList.toMutableList())
            autoReplayAdapter.setOnItemClickListener { adapter, view, position ->
                val item = autoReplayAdapter.getItem(position)
                val sign: Int? = item.specialSign

                // A sign of 0 means autoContent holds JSON with name and content fields, which are
                // sent as two lines; any parse failure is only printed and nothing is sent. A null
                // or any other sign falls to the else branch.
                if (sign == 0) {
                    try {
                        val jsonObject = JSONObject(item.autoContent)
                        CustomerServiceManager.sendText("${jsonObject.getString("name")}\n${jsonObject.getString("content")}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Only the option with exactly this title opens online service through the
                    // event bus; every other option sends its autoContent after a system-prompt
                    // line.
                    if (item.title == "在线客服") {
                        EventBus.getDefault().post(
                            OnlineServiceEvent()
                        )
                    } else {
                        CustomerServiceManager.sendText("系统提示：\n${item.autoContent}")
                    }
                }
            }
            itemView.findViewById<RecyclerView>(R.id.auto_replay_list).adapter = autoReplayAdapter
        }
    }

    /**
     * An update is handled by a full rebind.
     */
    override fun onNotify(position: Int, message: Message, notify: AdapterUpdate) {
        bindContent(position, message)
    }

    /**
     * Returning false leaves long presses and touches unconsumed, so they pass on to other
     * handlers.
     */
    override fun onLongClick(v: View?): Boolean {
        return false
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

    internal class AutoReplayAdapter(l: MutableList<ReplayBean>) :
        BaseQuickAdapter<ReplayBean, BaseViewHolder>(
            layoutResId = R.layout.item_message_auto_replay_label,
            data = l
        ) {
        override fun convert(holder: BaseViewHolder, item: ReplayBean) {
            holder.itemView.item_auto_replay_tv.text = item.title
        }
    }
}
