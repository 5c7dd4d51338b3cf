/*
 * Shows mixed search results (friends, groups, chat-record matches, and section headers and
 * footers) in one RecyclerView and colors every case-insensitive keyword match in names and
 * single-message text. updateData swaps the keyword and items together, and getItemViewType then
 * picks a row kind from mode, keyword and each item's runtime class. onCreateViewHolder inflates
 * the layout for that kind, and onBindViewHolder fills it and wires taps. Result-row taps go to
 * the listener, while links on the hint row start SearchAllActivity with a searchType extra.
 */
package com.draneria.xxw.snas.conversation

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.util.visibleIf
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SearchRecord
import com.draneria.xxw.snas.bean.SearchSection
import com.draneria.xxw.snas.conversation.SearchAllActivity.Companion.ALL_TYPE
import com.draneria.xxw.snas.conversation.SearchAllActivity.Companion.CHAT_HISTORY_TYPE
import com.draneria.xxw.snas.conversation.SearchAllActivity.Companion.GROUP_CHAT_TYPE
import com.draneria.xxw.snas.conversation.SearchAllActivity.Companion.LXR_TYPE

import app.net.ColorUtil
import app.net.ImageLoader
import app.net.clicks

class SearchAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Tap callbacks. onMoreClick receives a view type code computed by getItemViewType, not a
     * section index.
     */
    interface SearchClickListener {
        fun onFriendClick(fi: FriendInfo)
        fun onGroupClick(g: Group)
        fun onRecordClick(r: SearchRecord)
        fun onMoreClick(type: Int)
    }

    companion object {
        /**
         * Codes for the non-result rows. They share the same when branches as LXR_TYPE,
         * GROUP_CHAT_TYPE and CHAT_HISTORY_TYPE, so they must never equal those values.
         */
        const val TYPE_HEADER = 447
        const val TYPE_FOOTER = 448
        const val TYPE_EMPTY = 449
        const val TYPE_EMPTY_HINT = 450
    }

    // In mode 5558 an empty keyword shows the search hint instead of the results
    var mode = ALL_TYPE
    /**
     * Read at tap time, so it can be set after binding. While it is null, taps on result rows do
     * nothing.
     */
    var listener: SearchClickListener? = null
    /**
     * Used both for highlighting and, together with mode, to decide whether the hint row replaces
     * the results.
     */
    var keyword = ""
    /**
     * Holds FriendInfo, Group, SearchRecord and SearchSection objects in display order. Any other
     * type falls through to LXR_TYPE and then fails the FriendInfo cast when bound.
     */
    val items = mutableListOf<Any>()

    /**
     * Keyword and items must change together before the refresh because getItemViewType reads
     * both. There is no diffing, so every visible row is rebound.
     */
    fun updateData(key: String, mutableList: MutableList<Any>) {
        this.keyword = key
        items.clear()
        items.addAll(mutableList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Unknown view types fall back to the footer layout.
        val view = when (viewType) {
            LXR_TYPE -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_friend_search_all, parent, false)

            GROUP_CHAT_TYPE -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_search_all, parent, false)

            CHAT_HISTORY_TYPE -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_record_search_all, parent, false)

            TYPE_HEADER -> LayoutInflater.from(parent.context)
                .inflate(R.layout.header_search_all, parent, false)

            TYPE_FOOTER -> LayoutInflater.from(parent.context)
                .inflate(R.layout.footer_search_all, parent, false)

            TYPE_EMPTY -> LayoutInflater.from(parent.context)
                .inflate(R.layout.empty_search_all, parent, false)

            TYPE_EMPTY_HINT -> LayoutInflater.from(parent.context)
                .inflate(R.layout.empty_search_hint, parent, false)

            else -> LayoutInflater.from(parent.context)
                .inflate(R.layout.footer_search_all, parent, false)
        }
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The type is computed again from the current position and data rather than read from the
        // holder.
        val itemViewType = getItemViewType(position)
        val context = holder.itemView.context
        when (itemViewType) {
            LXR_TYPE -> {
                val fi = items[position] as FriendInfo
                holder.setText(
                    R.id.tvName,
                    buildHighlightedText(keyword, fi.getName())
                )

                // A null headUrl is passed as an empty string.
                ImageLoader.loadHeadImage(holder.itemView.findViewById<ImageView>(R.id.ivHead), fi.headUrl ?: "")
            }

            GROUP_CHAT_TYPE -> {
                val g = items[position] as Group
                holder.setText(
                    R.id.tvName,
                    buildHighlightedText(keyword, g.groupName)
                )

                ImageLoader.loadHeadImage(holder.itemView.findViewById<ImageView>(R.id.ivGroupPicture), g.headUrl)
            }
            CHAT_HISTORY_TYPE -> {
                val r = items[position] as SearchRecord
                // Group conversations use the group image loader and all other target types use
                // the personal head loader.
                if (r.type == MsgTargetTypeEnum.GROUP) {
                    ImageLoader.loadGroupImage(holder.itemView.findViewById<ImageView>(R.id.ivImage), r.headUrl)
                } else {
                    ImageLoader.loadHeadImage(holder.itemView.findViewById<ImageView>(R.id.ivImage), r.headUrl)
                }
                holder.setText(R.id.tvName, buildHighlightedText(keyword, r.name))
                // Exactly one matching message shows that message with highlights. For any other
                // count, for example 3, the row shows relate_record_format filled with 3 instead.
                if (r.count == 1) {
                    holder.setText(R.id.tvContent, buildHighlightedText(keyword, r.msg))
                } else {
                    holder.setText(
                        R.id.tvContent,
                        context.getString(R.string.relate_record_format, r.count)
                    )
                }
            }
            TYPE_HEADER -> {
                val ss = items[position] as SearchSection
                holder.setText(R.id.tvNameLab, ss.name)
                // The more label is hidden explicitly, not just left untouched, because recycled
                // holders may still show it from an earlier header.
                if (ss.showMore) {
                    holder.setText(R.id.tvMoreLab, ss.showMoreLab)
                    holder.setVisible(R.id.tvMoreLab, true)
                } else {
                    holder.setVisible(R.id.tvMoreLab, false)
                }
            }

            TYPE_FOOTER -> {
                val ss = items[position] as SearchSection
                holder.setText(R.id.tvNameLab, context.getString(R.string.look_more_fmt, ss.name))
            }
        }
        // Empty and hint rows get no row click listener. Each hint link opens a new
        // SearchAllActivity limited to one category.
        if (itemViewType == TYPE_EMPTY || itemViewType == TYPE_EMPTY_HINT) {
            if (itemViewType == TYPE_EMPTY_HINT) {
                // The chat-record link is visible only when mode is ALL_TYPE.
                holder.itemView.findViewById<TextView>(R.id.tvChatRecord).visibleIf(mode == ALL_TYPE)
                holder.itemView.findViewById<TextView>(R.id.tvChatRecord).clicks {
                    context.startActivity(Intent(context, SearchAllActivity::class.java).apply {
                        this.putExtra("searchType", CHAT_HISTORY_TYPE)
                    })
                }
                holder.itemView.findViewById<TextView>(R.id.tvFriends).clicks {
                    context.startActivity(Intent(context, SearchAllActivity::class.java).apply {
                        this.putExtra("searchType", LXR_TYPE)
                    })
                }
                holder.itemView.findViewById<TextView>(R.id.tvGroups).clicks {
                    context.startActivity(Intent(context, SearchAllActivity::class.java).apply {
                        this.putExtra("searchType", GROUP_CHAT_TYPE)
                    })
                }
            }
        } else {
            // position and itemViewType are captured at bind time. This stays consistent because
            // updateData always rebinds every row.
            holder.itemView.setOnClickListener {
                val l = listener ?: return@setOnClickListener
                when (itemViewType) {
                    LXR_TYPE -> {
                        l.onFriendClick((items[position] as FriendInfo))
                    }

                    GROUP_CHAT_TYPE -> {
                        l.onGroupClick((items[position] as Group))
                    }

                    CHAT_HISTORY_TYPE -> {
                        l.onRecordClick((items[position] as SearchRecord))
                    }

                    TYPE_HEADER -> {
                        val ss = items[position] as SearchSection
                        if (ss.showMore) {
                            l.onMoreClick(getItemViewType(position))
                        }
                    }

                    TYPE_FOOTER -> {
                        // Uses the view type of the row just above the footer, which is the last
                        // result of that section. A Group row there, for example, gives
                        // GROUP_CHAT_TYPE.
                        l.onMoreClick(getItemViewType(position - 1))
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Reports one row when items is empty, so position 0 can become the empty or hint row
        // without indexing into items.
        return if (items.size == 0) 1 else items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The hint check runs before the empty check, so it wins when the keyword is empty in
        // ALL_TYPE mode, even if items is not empty.
        if (mode == ALL_TYPE && keyword.isEmpty()) {
            return TYPE_EMPTY_HINT
        }
        if (items.isEmpty()) {
            return TYPE_EMPTY
        }
        val item = items[position]
        // A SearchSection is one object type with two roles, and isHeader chooses the header or
        // the footer layout.
        if (item is SearchSection) {
            return if (item.isHeader) TYPE_HEADER else TYPE_FOOTER
        } else if (item is Group) {
            return GROUP_CHAT_TYPE
        } else if (item is SearchRecord) {
            return CHAT_HISTORY_TYPE
        }
        // friend entry
        return LXR_TYPE
    }

    /**
     * An empty keyword returns the text unstyled. Without this check, indexOf would match an empty
     * string at every index.
     */
    private fun buildHighlightedText(keyword: String, original: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(original)
        if (keyword.isNotEmpty()) {
            highlightMatches(keyword, spannableStringBuilder, 0)
        }
        return spannableStringBuilder
    }

    /**
     * Colors the next case-insensitive match found at or after start, then recurses from the end
     * of that match, so matches never overlap. For example, keyword "ab" in "xAbab" marks 1..3,
     * then 3..5, then finds -1 from index 5 and stops. Recursion depth equals the number of
     * matches.
     */
    private fun highlightMatches(
        keyword: String,
        spannableStringBuilder: SpannableStringBuilder,
        start: Int
    ) {
        val startIndex =
            spannableStringBuilder.indexOf(keyword, startIndex = start, ignoreCase = true)
        if (startIndex == -1) {
            return
        }

        // A new span is created for every match. Setting an already attached span object again on
        // the same Spannable moves it, so reusing one span would leave only the last match
        // colored.
        val colorSpan = ForegroundColorSpan(
            ColorUtil.getColor(R.color.main_color2)
        )
        // EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either edge of
        // the match.
        spannableStringBuilder.setSpan(
            colorSpan, startIndex, startIndex + keyword.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        highlightMatches(keyword, spannableStringBuilder, startIndex + keyword.length)
    }
}
