/*
 * Shows a collected emoji message in a list row: the message string is turned into a drawable
 * resource ID, and that drawable is set on the row's `msgImg` view.
 */
package app.net

import android.view.View
import android.widget.ImageView

import com.draneria.im.im_core.message.EmojiMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Collect
import com.draneria.xxw.snas.me.CollectAdapter

class EmojiCollectViewHolder(itemView: View) : BaseCollectViewHolder(itemView) {

    override fun bind(
        position: Int,
        collectBean: Collect,
        listener: CollectAdapter.ItemActionListener?
    ) {
        // This cast is unchecked. A `Collect` whose message is not an `EmojiMessage` throws
        // `ClassCastException` here, so this holder must only be bound to emoji items.
        val emojiMessage = collectBean.message as EmojiMessage

        itemView.findViewById<ImageView>(R.id.msgImg)
            .setImageResource(
                EmojiHelper.
                getEmojiResId(emojiMessage.msgString)
            )

    }

}
