package app.net

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.ConversationOut
import com.draneria.im.db.table.DraftEntity
import com.draneria.im.xxcore.ui.swipe.SwipeLayout
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.setVisible
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeTextView

/**
 * Message list adapter with swipe actions (top, read, delete).
 */
class ConversationAdapter : MultiTypeAdapter<ConversationOut, BaseViewHolder>(), ItemActionListener,
    SwipeLayout.SwipeListener {

    /**
     * Holds at most one open row; opening another row or touching a different one closes it first,
     * so only one swipe menu is visible at a time.
     */
    private var openSwipeLayout: SwipeLayout? = null

    /**
     * Keyed by the conversation's draft text key; assigning rebinds every row, so replace the
     * whole map rather than mutating it in place.
     */
    var draftMap: Map<String, DraftEntity>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Show unread badge in the list item.
     */
    var showUnreadBadge = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Closes the currently open swipe layout.
     */
    fun setSwipeOpen(smooth: Boolean = true) {
        openSwipeLayout?.close(smooth)
    }

    /**
     * All three types inflate the same layout; the type only decides which swipe actions are shown
     * and what the delete label says.
     */
    init {
        val delegate = ConversationTypeDelegate()
        delegate.addItemType(TYPE_NORMAL, R.layout.item_message_list)
        delegate.addItemType(TYPE_SYSTEM, R.layout.item_message_list)
        delegate.addItemType(TYPE_PRIVATE, R.layout.item_message_list)
        setMultiTypeDelegate(delegate)
    }

    override fun onOpenStart(swipeLayout: SwipeLayout?) {
        if (openSwipeLayout != null) {
            // Close the previous row before remembering the new one; without this two rows could
            // stay swiped open.
            openSwipeLayout?.closeSmoothly()
        }
        openSwipeLayout = swipeLayout
    }

    override fun onCloseStart(swipeLayout: SwipeLayout?) {
    }

    override fun onOpened(swipeLayout: SwipeLayout?) {
    }

    override fun onClosed(swipeLayout: SwipeLayout?) {
    }

    override fun onDown(swipeLayout: SwipeLayout?) {
        // Touching the row that is already open leaves it alone so its buttons stay tappable;
        // touching any other row closes it.
        if (openSwipeLayout != null && openSwipeLayout != swipeLayout) {
            openSwipeLayout?.closeSmoothly()
        }
    }

    override fun createDragSwipeListener(baseQuickAdapter: BaseQuickAdapter<*, *>): DragSwipeListener {
        val touchCallback = ConversationTouchCallback()
        val listener = LoadMoreLoader(this, touchCallback)
        touchCallback.listener = listener
        return listener
    }

    override fun convert(holder: BaseViewHolder, item: ConversationOut) {
        // Rows are recycled, so every view state below is set on both branches; a branch that only
        // sets one side would leak state from the previous item.
        holder.itemView.findViewById<SwipeLayout>(R.id.swipeLayout).setOnSwipeListener(this)
        // The whole item is stored under the view tag so swipe and click handlers can find the
        // conversation from the row view.
        holder.itemView.setTag(R.id.conversation_id, item)
        if (holder.itemViewType == TYPE_SYSTEM) {
            val topView = holder.itemView.findViewById<TextView>(R.id.textViewTop)
            // System conversations cannot be pinned, so the top action is hidden.
            topView.setVisible(false)
        } else if (holder.itemViewType == TYPE_PRIVATE) {
            val topView = holder.itemView.findViewById<TextView>(R.id.textViewTop)
            topView.setVisible(false)
            val readView = holder.itemView.findViewById<TextView>(R.id.textViewRead)
            readView.setVisible(false)
            val deleteView = holder.itemView.findViewById<TextView>(R.id.textViewDelete)
            // Private rows hide both pin and read actions and relabel delete; a recycled normal
            // row shows the top action again because the else branch re-enables it.
            deleteView.setText("移除私密好友")
        } else {
            val topView = holder.itemView.findViewById<TextView>(R.id.textViewTop)
            topView.setVisible(true)
        }
        // The read action label flips: unread rows offer to mark as read, read rows offer to mark
        // as unread.
        if (item.unreadCount > 0) {
            holder.itemView.findViewById<TextView>(R.id.textViewRead).setText(ColorUtil.getString(R.string.read_yes_bj))
        } else {
            holder.itemView.findViewById<TextView>(R.id.textViewRead).setText(ColorUtil.getString(R.string.read_no_bj))
        }
        if (item.isTop) {
            holder.itemView.findViewById<TextView>(R.id.textViewTop).setText(ColorUtil.getString(R.string.set_top_no))
        } else {
            holder.itemView.findViewById<TextView>(R.id.textViewTop).setText(ColorUtil.getString(R.string.set_top_yes))
        }
        //先恢复一下背景，然后根据情况再设置具体展示的值
        holder.itemView.findViewById<RelativeLayout>(R.id.relative_allview).setBackgroundResource(R.drawable.item_bg_selector)
        // Background depends on pin state and on being the first row, so the first item gets a
        // distinct top shape.
        if (item.isTop) {
            if (getItemPosition(item) == 0) {
                holder.itemView.findViewById<RelativeLayout>(R.id.relative_allview)
                    .setBackgroundResource(R.drawable.item_bg_selector_top_first)
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.relative_allview)
                    .setBackgroundResource(R.drawable.item_bg_selector_top)
            }
        } else {
            if (getItemPosition(item) == 0) {
                holder.itemView.findViewById<RelativeLayout>(R.id.relative_allview)
                    .setBackgroundResource(R.drawable.item_bg_selector_first)
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.relative_allview)
                    .setBackgroundResource(R.drawable.item_bg_selector)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.content).setText(item.msgContent ?: "")
        holder.itemView.findViewById<TextView>(R.id.nick).setText(item.targetName ?: "")
        val tag = holder.itemView.findViewById<ShapeTextView>(R.id.nick_tag)
        tag.setVisible(SysTargetIdEnum.isTargetIdExisting(item.targetId))
        holder.itemView.findViewById<TextView>(R.id.time)
            .setText(TimeUtil.formatSmartTime(item.displayTime))
        // The nick view's tag caches the last avatar source, an Int resource or a String URL, so a
        // rebind with the same source skips reloading the image.
        val oldImage = holder.itemView.findViewById<TextView>(R.id.nick).getTag()
        val defResId = item.getAvatarRes()
        if (item.targetHeadUrl.isNullOrEmpty()) {
            if (oldImage !is Int || oldImage != defResId) {
                ImageLoader.loadResourceImage(holder.itemView.findViewById(R.id.img), defResId)
                holder.itemView.findViewById<TextView>(R.id.nick).setTag(defResId)
            }
        } else {
            val avatarUrl = item.targetHeadUrl ?: ""
            if (oldImage !is String || oldImage != avatarUrl) {
                ImageLoader.loadImage(holder.itemView.findViewById(R.id.img), avatarUrl, errorRes = defResId)
                holder.itemView.findViewById<TextView>(R.id.nick).setTag(avatarUrl)
            }
        }
        // Counts of 1 to 99 are shown as is, 100 and above as "99+"; muted conversations or a
        // disabled badge hide the number.
        if (item.unreadCount in 1..99) {
            if (showUnreadBadge && !item.isDisturb) {
                holder.itemView.findViewById<TextView>(R.id.unread_number)
                    .setText(item.unreadCount.toString())
                holder.itemView.findViewById<TextView>(R.id.unread_number).setVisibility(View.VISIBLE)
                holder.itemView.findViewById<View>(R.id.unread_number_dot).show()
            } else {
                holder.itemView.findViewById<TextView>(R.id.unread_number).setVisibility(View.GONE)
                holder.itemView.findViewById<View>(R.id.unread_number_dot).hide()
            }
        } else if (item.unreadCount >= 100) {
            if (showUnreadBadge && !item.isDisturb) {
                holder.itemView.findViewById<TextView>(R.id.unread_number).setVisibility(View.VISIBLE)
                holder.itemView.findViewById<TextView>(R.id.unread_number).setText("99+")
                holder.itemView.findViewById<View>(R.id.unread_number_dot).show()
            } else {
                holder.itemView.findViewById<TextView>(R.id.unread_number).setVisibility(View.GONE)
                holder.itemView.findViewById<View>(R.id.unread_number_dot).hide()
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.unread_number).setVisibility(View.GONE)
            // With zero unread the number is hidden while the dot view is still shown.
            holder.itemView.findViewById<View>(R.id.unread_number_dot).show()
        }
        holder.itemView.findViewById<ImageView>(R.id.receive_tip_mute).setVisible(item.isDisturb)

        // The at marker is reset here so a recycled row does not keep a draft label; the draft
        // block below may override it.
        if (item.hasAt == true) {
            holder.itemView.findViewById<TextView>(R.id.tv_at).setVisibility(View.VISIBLE)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_at).setVisibility(View.GONE)
        }
        draftMap?.let {
            if (it.isNotEmpty()) {
                val key = item.getDraftText()
                // A draft takes priority over the mention marker and replaces the content preview
                // with the draft text.
                if (key.isNotEmpty()) {
                    if (draftMap?.get(key) != null) {
                        holder.itemView.findViewById<TextView>(R.id.tv_at).setText("[草稿]")
                        holder.itemView.findViewById<TextView>(R.id.tv_at).setVisibility(View.VISIBLE)
                        holder.itemView.findViewById<TextView>(R.id.content)
                            .setText(draftMap?.get(key)?.content)
                    } else {
                        // The label is restored because a recycled row may still show the draft
                        // text from its earlier item.
                        holder.itemView.findViewById<TextView>(R.id.tv_at).setText("[有人@了你]")
                        holder.itemView.findViewById<TextView>(R.id.tv_at)
                            .setVisibility(if (item.hasAt == true) View.VISIBLE else View.GONE)
                    }
                }
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: ConversationOut, payloads: List<Any>) {
        // Payloads are ignored and the row is fully rebound, so partial updates cost the same as
        // full ones.
        convert(holder, item)
    }

    /**
     * Delegate for conversation item types.
     */
    class ConversationTypeDelegate : MultiItemTypeMapper<ConversationOut>() {
        override fun getItemType(data: List<ConversationOut>, position: Int): Int {
            // A privacy sign of 1 takes precedence over target type, so a private system
            // conversation is still TYPE_PRIVATE.
            return if (data[position].privacySign == 1) {
                TYPE_PRIVATE
            } else {
                if (data[position].targetType == MsgTargetTypeEnum.SYS) {
                    TYPE_SYSTEM
                } else {
                    TYPE_NORMAL
                }
            }
        }
    }

    companion object {

        const val TYPE_NORMAL = 0

        const val TYPE_SYSTEM = 1

        const val TYPE_PRIVATE = 2
    }
}
