/*
 * A chat view holder that shows text-type messages in one `TextView`. `bindContent` first applies
 * the style for the sender's side, then picks the text from the message's class. Plain text that
 * starts with one of several known headings gets that heading coloured. A customer-not-accept
 * notice gets a heading added in front, which is then coloured. Every branch stores the position
 * and message as view tags, which `onTouch` reads back. `onLongClick` and `onTouch` share
 * `pendingLongClick`: a press clears it, a long click sets it, and the release is consumed only
 * while it is set.
 */
package app.net

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.im_core.message.FriendNotifyMessage
import com.draneria.im.im_core.message.GroupCloneSuccessMessage
import com.draneria.im.im_core.message.TextMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH

class TextMsgVH(itemView: View, listener: MessageActionListener, isSelf: Boolean) :
    BaseMsgVH(itemView, listener, isSelf), View.OnTouchListener, View.OnLongClickListener {

    /**
     * Starts true, so a release that arrives without a recorded press is consumed.
     */
    var pendingLongClick = true

    /**
     * The view is looked up again on every access, not cached.
     */
    private val tvTextView: TextView
        get() = itemView.findViewById(R.id.textView)

    override fun bindContent(position: Int, message: Message) {
        applyTextStyle(isSelf, tvTextView)
        when (message) {
            is TextMessage -> {
                tvTextView.visibility = View.VISIBLE

                val textContent = message.content ?: ""
                // Prefix checks run before the type check, so a notice whose text already starts
                // with the highlighted heading is shown as it is, without a second heading.
                when {
                    textContent.startsWith("系统提示：") -> {
                        tvTextView.text = buildHighlightedText(textContent, "系统提示：")
                    }
                    textContent.startsWith("删除账单功能介绍：") -> {
                        tvTextView.text = buildHighlightedText(textContent, "删除账单功能介绍：")
                    }
                    textContent.startsWith("推广得现金奖励功能介绍：") -> {
                        tvTextView.text = buildHighlightedText(textContent, "推广得现金奖励功能介绍：")
                    }
                    textContent.startsWith("双向撤回功能介绍：") -> {
                        tvTextView.text = buildHighlightedText(textContent, "双向撤回功能介绍：")
                    }
                    textContent.startsWith("团购群功能介绍：") -> {
                        tvTextView.text = buildHighlightedText(textContent, "团购群功能介绍：")
                    }
                    // For this type, the heading and a line break are put before the content, and
                    // then only that added heading is coloured.
                    message.messageType == MessageTypeEnum.CUSTOMER_NOT_ACCEPT_NOTICE -> {
                        val displayText = "系统提示：\n$textContent"
                        tvTextView.text = buildHighlightedText(displayText, "系统提示：")
                    }
                    else -> {
                        tvTextView.text = textContent
                    }
                }
                setViewTags(tvTextView, position, message)
            }

            is FriendNotifyMessage -> {
                tvTextView.visibility = View.VISIBLE
                tvTextView.text = message.msgString
                setViewTags(tvTextView, position, message)
            }

            is GroupCloneSuccessMessage -> {
                tvTextView.visibility = View.VISIBLE
                tvTextView.text = message.content
                setViewTags(tvTextView, position, message)
            }

            else -> {
                tvTextView.visibility = View.VISIBLE
                setViewTags(tvTextView, position, message)
                tvTextView.text = "不支持的消息类型，请下载最新版本"
            }
        }
    }

    override fun onNotify(position: Int, message: Message, notify: AdapterUpdate) {
        bindContent(position, message)
    }

    init {
        // The listener's long-click handler is attached straight to the `TextView`, so holding the
        // text reaches it without going through this holder.
        itemView.findViewById<TextView>(R.id.textView).setOnLongClickListener(listener.longClickListener)
    }

    private fun buildHighlightedText(text: String, prefix: String): CharSequence {
        // The prefix is passed as the only term, with a single fixed colour.
        return TextHighlighter.highlight(text, arrayOf(prefix), intArrayOf(Color.parseColor("#039DFF")))
    }

    override fun onLongClick(v: View?): Boolean {
        // Passes the long click on to the `TextView` so that its own listener runs, and records it
        // for the release that follows. Returning `false` leaves the event unconsumed.
        tvTextView.performLongClick()
        pendingLongClick = true
        return false
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val tag = tvTextView.getTag(R.id.tag_data)
        if (tag is TextMessage) {
            // Sticker-style text messages return before the press and release logic, so they never
            // change `pendingLongClick`.
            if (tag.msgType.equals("bigEmojitype") || tag.msgType.equals("webSticker")) {
                return false
            }
        }
        if (event?.action == MotionEvent.ACTION_DOWN) {
            // A new press clears the flag; only a long click during this press sets it again
            // before the release.
            pendingLongClick = false
        } else if (event?.action == MotionEvent.ACTION_UP) {
            // Consume the release only if a long click happened since the press
            return pendingLongClick
        }

        // Other actions, such as moves and cancels, are never consumed.
        return false
    }

}
