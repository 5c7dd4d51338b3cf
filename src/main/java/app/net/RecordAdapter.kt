/*
 * Binds chat messages into list rows, showing sender name, time, a content summary and avatar, and
 * tints every case-insensitive match of highlightKeyword. The full bind fills each row. The
 * payload bind reacts to an AdapterUpdate with config 6 by evicting a group member from CacheModel
 * and reusing the friend cache for the name. buildHighlightedText builds the highlighting by
 * walking matches recursively through applyHighlightSpan.
 */
package app.net

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.AudioMessage
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.im.im_core.message.RedPacketMessage
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.im_core.message.VideoMessage
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.xxw.snas.R

class RecordAdapter : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_chat_record) {

    /**
     * Set before binding; an empty value turns highlighting off.
     */
    var highlightKeyword = ""
    override fun convert(holder: BaseViewHolder, item: Message) {

        // The name is cleared first and filled only when the cache has an entry for the sender.
        holder.setText(R.id.tvName, "")
        // Only the one-to-one branch highlights the name; group member names are shown plain.
        if (item.targetType == MsgTargetTypeEnum.MAM) {
            val friend = CacheModel.instance.getFriendInfo(item.sendId)
            friend?.let {
                holder.setText(R.id.tvName, buildHighlightedText(highlightKeyword, it.getName()))
            }
        } else if (item.targetType == MsgTargetTypeEnum.GROUP) {
            val groupMember = CacheModel.instance.getGroupMember(item.targetId, item.sendId)
            groupMember?.let {
                holder.setText(R.id.tvName, it.getName())
            }
        }
        holder.setText(R.id.tvTime, TimeUtil.formatSmartTime(item.sendTime))
        // Text messages show their highlighted content, the listed media types show a fixed label,
        // and any other type falls back to getConversationContent.
        if (item is TextMessage) {
            holder.setText(R.id.tvContent, buildHighlightedText(highlightKeyword, item.content ?: ""))
        } else if (item is RedPacketMessage) {
            holder.setText(R.id.tvContent, "[红包]")
        } else if (item is ImgMessage) {
            holder.setText(R.id.tvContent, "[图片]")
        } else if (item is VideoMessage) {
            holder.setText(R.id.tvContent, "[视频]")
        } else if (item is AudioMessage) {
            holder.setText(R.id.tvContent, "[语音]")
        } else {
            holder.setText(R.id.tvContent, item.getConversationContent())
        }
        ImageLoader.loadHeadImage(holder.itemView.findViewById(R.id.ivHead), item.sendHeadUrl ?: "")
    }

    override fun convert(holder: BaseViewHolder, item: Message, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        // Only the first payload is read; any others in the list are ignored.
        if (payloads.isNotEmpty()) {
            val payload = payloads[0]
            if (payload is AdapterUpdate) {
                when (payload.config) {
                    // type 6: drop the cached member entry and refresh the sender's name
                    6 -> {
                        val friendId = "${payload.data}"
                        if (item.targetType == MsgTargetTypeEnum.GROUP) {

                            CacheModel.instance
                                .removeGroupMember(item.targetId ?: "", friendId)

                        }
                        if (item.sendId == friendId) {
                            CacheModel.instance.getFriendInfo(friendId)?.let {
                                holder.setText(R.id.tvName, it.getName())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 使用递归的方式来处理多处高亮的情况
     */
    private fun buildHighlightedText(keyword: String, text: String):SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)
        // Besides skipping work, this guard stops endless recursion: an empty keyword would match
        // at startIndex every time and never advance.
        if (keyword.isEmpty()) {
            return spannable
        }
        applyHighlightSpan(keyword,spannable,0)
        return spannable
    }

    private fun applyHighlightSpan(keyword: String,spannable: SpannableStringBuilder, startIndex: Int) {
        // The search ignores case, so keyword "ab" also tints "AB" in the text.
        val indexOf = spannable.indexOf(keyword,startIndex,true)
        if(indexOf==-1){
            return
        }
        // A new span object is made per match, because setting the same span instance again would
        // only move it to the new range.
        val typeface = ForegroundColorSpan(ColorUtil.getColor2(R.color.main_color))
        spannable.setSpan(typeface, indexOf , indexOf + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Resuming after the match end keeps spans from overlapping: keyword "aa" in "aaaa" gives
        // spans 0–2 and 2–4, and in "aaa" only 0–2. Recursion depth grows with the number of
        // matches.
        applyHighlightSpan(keyword,spannable,indexOf+keyword.length)
    }
}
