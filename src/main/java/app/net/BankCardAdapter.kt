/*
 * Shows each bank card's number in a list row and cycles the row background through three
 * drawables by position, so rows 0, 3 and 6 share one background.
 */
package app.net

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BankCard

class BankCardAdapter : BaseQuickAdapter<BankCard, BaseViewHolder>(R.layout.item_bankcard) {

    override fun convert(holder: BaseViewHolder, item: BankCard) {
        // getItemPosition finds the item in data; position 4 gives 4 % 3 = 1, so bank_bg2.
        when (getItemPosition(item) % 3) {
            0 -> holder.setBackgroundResource(com.snas.xianxwu.R.id.bankLayout, R.drawable.bank_bg1)

            1 -> holder.setBackgroundResource(com.snas.xianxwu.R.id.bankLayout, R.drawable.bank_bg2)

            2 -> holder.setBackgroundResource(com.snas.xianxwu.R.id.bankLayout, R.drawable.bank_bg3)
        }
        holder.setText(R.id.tvBankCard, item.cardNo)
    }
}
