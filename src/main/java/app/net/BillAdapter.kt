/*
 * Binds wallet records to item_type_wallet rows and tracks one swipe row, so that opening or
 * touching another row closes the tracked one. convert parses the remarks JSON for the title and
 * falls back to an empty title when parsing throws, then fills icon, signed amount, date, source
 * and balance. As a SwipeLayout listener, onOpenStart records the row that starts opening, and
 * onOpenStart and onDown both close the recorded row when a different one is involved.
 */
package app.net

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.ui.swipe.SwipeLayout
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletRecordBean
import com.draneria.xxw.snas.bean.WalletRecordRemarksBean
import com.google.gson.Gson

class BillAdapter : BaseQuickAdapter<WalletRecordBean, BaseViewHolder>(R.layout.item_type_wallet),
    SwipeLayout.SwipeListener {
    override fun convert(holder: BaseViewHolder, item: WalletRecordBean) {
        val itemView = holder.itemView
        try {
            val fromJson = Gson().fromJson(
                item.remarks,
                WalletRecordRemarksBean::class.java
            )
            // If remarks parses to null or has no desc, toString on the null value shows the text
            // "null", not an empty title.
            itemView.findViewById<TextView>(R.id.title).text = fromJson?.desc.toString()
        } catch (e: Exception) {
            itemView.findViewById<TextView>(R.id.title).text = ""
            e.printStackTrace()
        }
        itemView.findViewById<ImageView>(R.id.pic).setImageResource(item.type_2.icon)
        // Direction 1 gives "+", any other value "-"; a null amount leaves only the sign, e.g.
        // direction 2 with no amount shows "-".
        itemView.findViewById<TextView>(R.id.money).text = (if (item.direction == 1) "+" else "-") + (item.amount?.let { formatAmount(it) } ?: "")
        itemView.findViewById<TextView>(R.id.date).text = item.orderTime.toString()
        itemView.findViewById<TextView>(R.id.source).text = item.typeStr.toString()
        itemView.findViewById<TextView>(R.id.balance).text = item.currentAmount?.let { formatAmount(it) } ?: ""
    }

    var openLayout: SwipeLayout? = null

    override fun onOpenStart(layout: SwipeLayout?) {
        if (openLayout != layout) {
            openLayout?.closeSmoothly()
        }
        // Assigned after closing, so the check above compares against the previous row; a null
        // layout also replaces it.
        openLayout = layout
    }

    override fun onCloseStart(layout: SwipeLayout?) {

    }

    override fun onOpened(layout: SwipeLayout?) {
    }

    override fun onClosed(layout: SwipeLayout?) {
    }

    /**
     * Only closes the recorded row; openLayout keeps pointing at it.
     */
    override fun onDown(layout: SwipeLayout?) {
        openLayout?.run {
            if (this != layout) {
                closeSmoothly()
            }
        }
    }

    /**
     * Forwards the flag to close on the recorded layout, and does nothing if no row has started
     * opening.
     */
    fun openSwipe(open: Boolean = true) {
        openLayout?.close(open)
    }
}
