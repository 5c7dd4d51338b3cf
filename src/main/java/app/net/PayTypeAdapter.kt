/*
 * Binds payment-type beans into rows that show a name, an icon and a check mark. Each bean's
 * isSelected and status fields drive how its row looks. selectedItem reads the same isSelected
 * flag back out of the adapter's data.
 */
package app.net

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.xxw.snas.R

class PayTypeAdapter : BaseQuickAdapter<NewPayTypeBean, BaseViewHolder>(R.layout.item_paytype) {
    /**
     * Scans data in order and returns the first item whose isSelected is 1. Returns null when the
     * list is empty or nothing is selected.
     */
    val selectedItem: NewPayTypeBean?
        get() {
            for (item in data) {
                if (item.isSelected == 1) {
                    return item
                }
            }
            return null
        }

    override fun convert(holder: BaseViewHolder, item: NewPayTypeBean) {
        holder.setText(com.draneria.im.db.R.id.tvName, item.itemName)

        val ivCheck = holder.itemView.findViewById<ImageView>(R.id.ivCheck)
        // isSelected equal to 1 shows dialog_yes; any other value shows dialog_no.
        ivCheck.setImageResource(if (item.isSelected == 1) R.mipmap.dialog_yes else R.mipmap.dialog_no)

        val ivIcon = holder.itemView.findViewById<ImageView>(R.id.ivIcon)
        // A null imgName is passed on as an empty string.
        ImageLoader.loadOriginalSizeImage(ivIcon, item.imgName ?: "")
        // Status 0 greys the name; any other status shows it in black.
        holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(
                ContextCompat.getColor(holder.itemView.context, if (item.status == 0) R.color.gray else com.fenretix.sdk.R.color.black)
        )
    }
}
