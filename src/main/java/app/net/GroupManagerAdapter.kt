/*
 * Binds GroupMenuItem rows in a settings-style list, where each item's itemType selects one of six
 * row layouts registered in init. convert sets the shared title first, then fills the views of
 * that row type. Title and value colours use -1 to mean the adapter's default colour resources.
 * Switch rows report user toggles through listener, using the item's position in the data.
 */
package app.net

import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.setVisible
import com.draneria.xxw.snas.R

/**
 * Passing null starts the adapter with no data; items are supplied later.
 */
class GroupManagerAdapter : BaseMultiItemQuickAdapter<GroupMenuItem, BaseViewHolder>(null) {
    /**
     * These values must match GroupMenuItem.itemType, since each one is mapped to a layout in
     * init.
     */
    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_IMAGE = 1
        const val TYPE_SWITCH = 2
        const val TYPE_CLICK = 3
        const val TYPE_BUTTON = 4
        const val TYPE_IMAGE_OTHER = 5
    }

    /**
     * These hold colour resource ids, resolved in convert with ContextCompat.getColor. By
     * contrast, a non-default item.titleColor or item.valueColor is used directly as a colour int.
     */
    var defaultValueColor = R.color.color_999999
    var defaultTitleColor = R.color.color_333333

    /**
     * Called with the data position and the new checked state when a switch row is toggled by the
     * user.
     */
    var listener: ResultCallback? = null

    init {
        addItemType(
            TYPE_TEXT, R.layout.item_group_manager_text
        )
        addItemType(
            TYPE_IMAGE,
            R.layout.item_group_manager_image
        )
        addItemType(
            TYPE_IMAGE_OTHER,
            R.layout.item_group_manager_image_other
        )

        addItemType(TYPE_SWITCH, R.layout.item_group_manager_switch)
        addItemType(TYPE_CLICK, R.layout.item_group_manager_click)
        addItemType(TYPE_BUTTON, R.layout.item_group_manager_btn)
    }

    override fun convert(holder: BaseViewHolder, item: GroupMenuItem) {
        val context = holder.itemView.context
        // A titleColor of -1 falls back to defaultTitleColor; any other value is applied as-is.
        holder.setText(R.id.tvTitle, item.title)
            .setTextColor(
                R.id.tvTitle,
                if (item.titleColor == -1) ContextCompat.getColor(context, defaultTitleColor) else item.titleColor
            )

        when (item.itemType) {
            TYPE_TEXT -> {
                holder.setTextColor(
                    R.id.tvValue,
                    if (item.valueColor == -1) ContextCompat.getColor(context, defaultValueColor) else item.valueColor
                )
                holder.setText(R.id.tvValue, item.value)
                // The description is hidden whenever it is null or empty; every row type except
                // buttons repeats this.
                holder.setText(R.id.tvDesc, item.desc).setGone(
                    R.id.tvDesc,
                    item.desc.isNullOrEmpty()
                )
                // Only the right drawable is set, and resource 0 clears it, so a recycled row
                // without showArrow loses the arrow.
                holder.itemView.findViewById<TextView>(R.id.tvValue)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (item.showArrow) R.mipmap.go_right else 0,
                        0
                    )
            }

            TYPE_IMAGE -> {
                holder.setTextColor(
                    R.id.tvValue,
                    if (item.valueColor == -1) ContextCompat.getColor(context, defaultValueColor) else item.valueColor
                )

                // In image rows, value holds the image address and valueText holds the visible
                // text; the text view is hidden when valueText is empty.
                holder.itemView.findViewById<TextView>(R.id.tvValue).text = item.valueText
                holder.itemView.findViewById<TextView>(R.id.tvValue)
                    .setVisible(item.valueText.isNotEmpty())
                // A non-empty value is loaded as an image address; otherwise imageResource is
                // shown.
                if (item.value.isNotEmpty()) {
                    ImageLoader.loadImage(holder.itemView.findViewById(R.id.ivImage), item.value)
                } else {
                    ImageLoader.loadResource(
                        holder.itemView.findViewById(R.id.ivImage),
                        item.imageResource
                    )
                }
                // A positive imageSize is used directly as pixels; otherwise the image gets 30dp
                // converted to pixels.
                holder.itemView.findViewById<ImageView>(R.id.ivImage).layoutParams.apply {
                    if (item.imageSize > 0) {
                        width = item.imageSize
                        height = item.imageSize
                    } else {
                        width = DensityUtil.dpToPx(30F)
                        height = DensityUtil.dpToPx(30F)
                    }
                }
                holder.setText(R.id.tvDesc, item.desc).setGone(
                    R.id.tvDesc,
                    item.desc.isNullOrEmpty()
                )
                // Resource 0 clears the arrow image when showArrow is false.
                holder.setImageResource(
                    R.id.ivClickAble,
                    if (item.showArrow) R.mipmap.go_right else 0
                )
            }

            // Same image loading and sizing as image rows, but on ivHeadImg, with no value text or
            // arrow.
            TYPE_IMAGE_OTHER -> {
                if (item.value.isNotEmpty()) {
                    ImageLoader.loadImage(holder.itemView.findViewById(R.id.ivHeadImg), item.value)
                } else {
                    ImageLoader.loadResource(
                        holder.itemView.findViewById(R.id.ivHeadImg),
                        item.imageResource
                    )
                }
                holder.itemView.findViewById<ImageView>(R.id.ivHeadImg).layoutParams.apply {
                    if (item.imageSize > 0) {
                        width = item.imageSize
                        height = item.imageSize
                    } else {
                        width = DensityUtil.dpToPx(30F)
                        height = DensityUtil.dpToPx(30F)
                    }
                }

                holder.setText(R.id.tvDesc, item.desc).setGone(
                    R.id.tvDesc,
                    item.desc.isNullOrEmpty()
                )
            }

            TYPE_CLICK -> {
                holder.setText(R.id.tvClick, item.value)
                holder.setText(R.id.tvDesc, item.desc).setGone(
                    R.id.tvDesc,
                    item.desc.isNullOrEmpty()
                )
            }

            TYPE_SWITCH -> {
                // Only the exact string "true" checks the switch; any other value unchecks it.
                holder.itemView.findViewById<Switch>(R.id.switchCode)
                    .setChecked(item.value == "true")
                holder.setText(R.id.tvDesc, item.desc).setGone(
                    R.id.tvDesc,
                    item.desc.isNullOrEmpty()
                )

                // The listener is replaced on every bind, so a recycled switch reports its current
                // row. The setChecked call above runs while the previous listener is still
                // attached; the isPressed check keeps it from reporting.
                holder.itemView.findViewById<Switch>(R.id.switchCode).setOnCheckedChangeListener {
                    sw, checked ->
                    sw.apply {
                        // only react to user taps, not to programmatic changes
                        if (isPressed) {
                            // Subtracting the header count turns the adapter position into a data
                            // index. For example, with one header, adapter position 3 reports item
                            // 2.
                            listener?.onResult(
                                holder.adapterPosition - this@GroupManagerAdapter.headerLayoutCount,
                                checked
                            )

                        }
                    }
                }
            }

            TYPE_BUTTON -> {
                // Button rows show imageResource as the title's left drawable and set nothing
                // else.
                holder.itemView.findViewById<TextView>(R.id.tvTitle)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        item.imageResource,
                        0,
                        0,
                        0
                    )
            }
        }
    }
}
