/*
 * Renders group-membership records as list rows. Each row shows the member's name, time and
 * avatar, plus a status label and a content line chosen by the record's type, from 0 to 6. The
 * status label takes one color pair for types 0 and 3 and another for the rest. The content comes
 * either from `createHighlightedText` or from `ImageLoader` calls that receive ranges and
 * `ClickableSpan`s. Taps on avatars and on tappable names report a user ID through
 * `clickListener`.
 */
package app.net

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupMemberRecord
import com.hjq.shape.view.ShapeTextView

import kotlin.ranges.IntRange

class GroupMemberAdapter2 :
    BaseQuickAdapter<GroupMemberRecord, BaseViewHolder>(R.layout.item_group_member_record) {

    /**
     * This is read when a tap happens, not when the row is bound, so a listener set after binding
     * still gets the clicks. While it is null, taps do nothing.
     */
    var clickListener: UserClickListener? = null

    interface UserClickListener {
        fun onUserClick(userId: String)
    }

    /**
     * Colors from `range.first` up to but not including `range.last` with `main_color`, because
     * `setSpan` treats its end as exclusive. For example, `IntRange(2, 4)` colors the characters
     * at 2 and 3, and the default range covers the whole text. `range.last` must not exceed the
     * text length, and the range must not be empty: `SpannableStringBuilder` rejects spans out of
     * bounds and zero-length exclusive spans, so an empty text fails here.
     */
    private fun createHighlightedText(
        context: Context,
        text: String,
        range: IntRange = IntRange(0, text.length),
        clickableSpan: ClickableSpan? = null
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_color)),
            range.first,
            range.last,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // When a clickable span is given, it covers exactly the same characters as the color.
        if (clickableSpan != null) {
            builder.setSpan(clickableSpan, range.first, range.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * Only `item.userId` is used; the adapter and view arguments are ignored.
     */
    private fun onAvatarClick(adapter: GroupMemberAdapter2, item: GroupMemberRecord, view: View) {
        clickListener?.onUserClick(item.userId)
    }


    override fun convert(holder: BaseViewHolder, item: GroupMemberRecord) {
        val context = holder.itemView.context
        // `setText` returns the holder, which is what allows the second call to be chained.
        holder.setText(R.id.tvName, item.userName)
            .setText(R.id.tvTime, item.groupMemberRecordTime)
        ImageLoader.loadHeadImage(holder.itemView.findViewById<ImageView>(R.id.ivHead), item.userUrl)
        // The listener is set again on every bind, so a recycled view reports the record it shows
        // now, not the one it showed before.
        holder.itemView.findViewById<ImageView>(R.id.ivHead)
            .setOnClickListener { v: View ->
                onAvatarClick(
                    this,
                    item,
                    v
                )
            }
        // Each branch sets both `tvStatus` and `tvContent`.
        when (item.type) {
            0 -> {
                val tvStatus = holder.itemView.findViewById<ShapeTextView>(R.id.tvStatus)
                tvStatus.shapeDrawableBuilder
                    .setSolidColor(Color.parseColor("#FCEFEF"))
                    .intoBackground()
                tvStatus.setTextColor(Color.parseColor("#E24343"))
                tvStatus.text = context.getString(R.string.quit_group_chat)
                holder.setText(
                    R.id.tvContent,
                    createHighlightedText(context, context.getString(R.string.quit_group))
                )

            }

            // The tappable range starts at offset 2 and runs for the length of `invitePeopleName`,
            // so `invite_join_group_fmt` must place the name at offset 2. For example, a
            // three-letter name gives `IntRange(2, 5)`. A tap reports `inviteId`, and
            // `updateDrawState` turns off the underline.
            1 -> {
                val tvStatus = holder.itemView.findViewById<ShapeTextView>(R.id.tvStatus)
                tvStatus.shapeDrawableBuilder
                    .setSolidColor(Color.parseColor("#D7EFFF"))
                    .intoBackground()
                tvStatus.setTextColor(tvStatus.context.resources.getColor(R.color.main_color))
                tvStatus.text = context.getString(R.string.add_group_chat)
                val textView = holder.itemView.findViewById<TextView>(R.id.tvContent)
                val text = context.getString(R.string.invite_join_group_fmt, item.invitePeopleName)
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        clickListener?.onUserClick(item.inviteId)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }
                ImageLoader.applyClickableSpan(
                    textView,
                    text,
                    ContextCompat.getColor(context, R.color.main_color),
                    IntRange(2, 2 + item.invitePeopleName.length),
                    clickableSpan
                )
            }

            // Only characters 2 and 3 of `validate_join_group` are colored, and no click is
            // attached, so that string needs at least four characters.
            2 -> {
                val tvStatus = holder.itemView.findViewById<ShapeTextView>(R.id.tvStatus)
                tvStatus.shapeDrawableBuilder
                    .setSolidColor(Color.parseColor("#D7EFFF"))
                    .intoBackground()
                tvStatus.setTextColor(tvStatus.context.resources.getColor(R.color.main_color))
                tvStatus.text = context.getString(R.string.add_group_chat)
                holder.setText(
                    R.id.tvContent,
                    createHighlightedText(
                        context,
                        context.getString(R.string.validate_join_group),
                        IntRange(2, 4)
                    )
                )

            }

            3 -> {
                val tvStatus = holder.itemView.findViewById<ShapeTextView>(R.id.tvStatus)
                tvStatus.shapeDrawableBuilder
                    .setSolidColor(Color.parseColor("#FCEFEF"))
                    .intoBackground()
                tvStatus.setTextColor(Color.parseColor("#E24343"))
                tvStatus.text = context.getString(R.string.quit_group_chat)
                // Here the name is expected at offset 1 of `quit_group_fmt`. This span does not
                // override `updateDrawState`, so `ClickableSpan`'s default underline stays on,
                // unlike the spans in types 1 and 6.
                val text = context.getString(R.string.quit_group_fmt, item.invitePeopleName)
                val textView = holder.itemView.findViewById<TextView>(R.id.tvContent)
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        clickListener?.onUserClick(item.inviteId)
                    }
                }
                ImageLoader.applyClickableSpan(
                    textView,
                    text,
                    ContextCompat.getColor(context, R.color.main_color),
                    IntRange(1, item.invitePeopleName.length + 1),
                    clickableSpan
                )
            }

            // Types 4 and 5 color their whole string and attach no click.
            4 -> {
                val tvStatus = holder.itemView.findViewById<ShapeTextView>(R.id.tvStatus)
                tvStatus.shapeDrawableBuilder
                    .setSolidColor(Color.parseColor("#D7EFFF"))
                    .intoBackground()
                tvStatus.setTextColor(tvStatus.context.resources.getColor(R.color.main_color))
                tvStatus.text = context.getString(R.string.add_group_chat)
                holder.setText(
                    R.id.tvContent,
                    createHighlightedText(context, context.getString(R.string.code_join_group))
                )

            }

            5 -> {
                val tvStatus = holder.itemView.findViewById<ShapeTextView>(R.id.tvStatus)
                tvStatus.shapeDrawableBuilder
                    .setSolidColor(Color.parseColor("#D7EFFF"))
                    .intoBackground()
                tvStatus.setTextColor(tvStatus.context.resources.getColor(R.color.main_color))
                tvStatus.text = context.getString(R.string.add_group_chat)
                holder.setText(
                    R.id.tvContent,
                    createHighlightedText(context, context.getString(R.string.pay_in_group))
                )
            }

            6 -> {
                val tvStatus = holder.itemView.findViewById<ShapeTextView>(R.id.tvStatus)
                tvStatus.shapeDrawableBuilder
                    .setSolidColor(Color.parseColor("#D7EFFF"))
                    .intoBackground()
                tvStatus.setTextColor(tvStatus.context.resources.getColor(R.color.main_color))
                tvStatus.text = context.getString(R.string.add_group_chat)
                // The fixed text between the two names is five characters long, which is where
                // `userName.length + 5` comes from. For example, `"Li"` and `"Wang"` give an
                // 11-character text, with ranges 0..2 and 7..11.
                val text = "${item.userName}转让群聊给${item.invitePeopleName}"
                // The first range reports `userId` and the second reports `inviteId`; both spans
                // drop the underline.
                val data = arrayOf<Pair<IntRange, ClickableSpan?>>(
                    IntRange(0, item.userName.length) to object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            clickListener?.onUserClick(item.userId)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                        }
                    },
                    IntRange(item.userName.length + 5, text.length) to object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            clickListener?.onUserClick(item.inviteId)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                        }
                    })
                val tvContent = holder.itemView.findViewById<TextView>(R.id.tvContent)
                ImageLoader.applyColorSpans(
                    tvContent,
                    text,
                    ContextCompat.getColor(context, R.color.main_color),
                    data
                )
            }
        }
    }
}
