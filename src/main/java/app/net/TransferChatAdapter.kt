/*
 * Lists transfer targets with their name and avatar. While selectionMode is on, each row shows a
 * check mark, ticked for rows found in selectedItems.
 */
package app.net

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.TransferObject

class TransferChatAdapter : BaseQuickAdapter<TransferObject, BaseViewHolder>(R.layout.item_transfer_message_chat) {

    var selectionMode = false
    val selectedItems = mutableListOf<TransferObject>()

    override fun convert(holder: BaseViewHolder, item: TransferObject, payloads: List<Any>) {
        // Payload updates redraw the whole row, because the full convert is reused.
        convert(holder,item)
    }
    override fun convert(holder: BaseViewHolder, item: TransferObject) {
        val checkView = holder.itemView.findViewById<ImageView>(R.id.checkedView)
        ImageLoader.setVisible(checkView,selectionMode)

        // The check icon is set only in selection mode. contains relies on TransferObject
        // equality, so selectedItems must hold items equal to the bound ones.
        if (selectionMode) {

            if (selectedItems.contains(item)) {
                holder.itemView.findViewById<ImageView>(R.id.checkedView).setImageResource(R.mipmap.cb_login_checked)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.checkedView).setImageResource(R.mipmap.cb_login_uncheck)
            }
        }

        holder.itemView.findViewById<TextView>(R.id.nick).text = item.targetName

        val headImgUrl = holder.itemView.findViewById<ImageView>(R.id.img)
        // A missing avatar URL becomes an empty string, and head_defaul serves as both the
        // placeholder and the error image.
        ImageLoader.loadImagePlain(headImgUrl, item.targetHeadUrl ?: "", R.drawable.head_defaul, R.drawable.head_defaul)

    }
}
