package com.draneria.xxw.snas.wallet_new

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.NewBankcard
import kotlinx.android.synthetic.main.item_xxw_withdraw_choose_bankcard_list.view.*

class BankcardAdapter(data: MutableList<NewBankcard>?) :
    BaseQuickAdapter<NewBankcard, BaseViewHolder>(
        R.layout.item_xxw_withdraw_choose_bankcard_list,
        data
    ) {
    // The checkbox only mirrors item.select; taps are handled by WalletAdapter.
    override fun convert(holder: BaseViewHolder, item: NewBankcard) {
        holder.itemView.run {
            item_bankcard_name.text = item.bankName.toString()
            item_bankcard_check.isChecked = item.select
        }
    }
}
