/*
 * List adapter for wallet payment types that marks one row as chosen. setNewInstance takes the
 * first item whose isSelected equals 1 as the selected position. convert then shows the yes icon
 * only on the row at that position.
 */
package app.net

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletBean

class WalletAdapter : BaseQuickAdapter<WalletBean, BaseViewHolder>(R.layout.item_paytype) {
    /**
     * It starts at 0. Replacing the list without any flagged item keeps the previous value.
     */
    var selectedPosition: Int = 0

    override fun setNewInstance(data: MutableList<WalletBean>?) {
        if (data != null) {
            for (i in data.indices) {
                val item = data[i]
                // For flags [0, 1, 1], the loop stops at index 1, so only the second row is shown
                // as checked.
                if (item.isSelected == 1) {
                    selectedPosition = i
                    break
                }
            }
        }
        super.setNewInstance(data)
    }

    override fun convert(helper: BaseViewHolder, item: WalletBean) {
        helper.setText(com.draneria.im.db.R.id.tvName, item.walletName)
        val ivCheck: ImageView = helper.itemView.findViewById(R.id.ivCheck)
        // Compares against the holder's adapter position. A holder not bound to a position cannot
        // match and shows the no icon.
        ivCheck.setImageResource(
            if (selectedPosition == helper.adapterPosition)
                R.mipmap.dialog_yes
            else
                R.mipmap.dialog_no
        )
        val ivIcon = helper.itemView.findViewById<ImageView>(R.id.ivIcon)
        ivIcon.loadImage(item.icon)
    }
}
