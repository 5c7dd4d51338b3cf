/*
 * Lets the user pick one previously used bank card and return it to the caller. Cards for the
 * wallet type passed in the intent are loaded through BankcardStore and shown in a list. Tapping a
 * row marks only that card as selected. The title bar's right text then returns the selected
 * NewBankcard with RESULT_OK.
 */
package com.draneria.xxw.snas.wallet_new

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.BankcardStore
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.NewBankcard
import kotlinx.android.synthetic.main.activity_choose_bankcard_history.*

class ChooseBankcardHistoryActivity : BaseTitleActivity() {

    // Defaults to -1 when the caller sent no "walletType" extra, and is passed on unchanged to
    // loadCardsByWalletType.
    private val walletType: Int by lazy {
        intent.getIntExtra("walletType", -1)
    }

    private val viewModel by lazy { getViewModel(this, BankcardStore::class.java) }
    private val adapter by lazy { BankcardHistoryAdapter().also {
        // Single selection: only the tapped card stays selected
        it.setOnItemClickListener { adapter, view, position ->
            it.data.forEachIndexed {i,_->
                it.data[i].select = i == position
            }
            // Refreshes the whole list because the previously selected row must also be redrawn as
            // unselected.
            it.notifyDataSetChanged()
        }
    } }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_bankcard_history
    }

    override fun initViews(savedInstanceState: Bundle?) {
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
        // Observed before loading starts so the loaded cards reach the adapter; a null list is
        // passed on to setList as null.
        viewModel.bankCardsLiveData.observe(this) {
            updateAdapter(it?.toMutableList())
        }
        viewModel.loadCardsByWalletType(walletType)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("选择历史银行卡")
            .setRightTextVisible(true)
            .setRightText("确认")
            .setOnViewClickListener {
                handleTitleClick(it)
            }
    }

    private fun handleTitleClick(view: View) {
        when (view.id) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            R.id.left_icon, R.id.left_text -> finish()
            R.id.right_text -> {
                val card = getSelectedBankcard()
                if (card == null) {
                    showToast("请选择银行卡")
                } else {
                    // This putExtra overload requires NewBankcard to be Parcelable or
                    // Serializable.
                    setResult(Activity.RESULT_OK, Intent().putExtra("bankcard", card))
                    finish()
                }
            }
        }
    }

    private fun getSelectedBankcard(): NewBankcard? {
        // Returns null when nothing has been tapped or the list is empty; after a tap at most one
        // card has select set.
        return adapter.data.firstOrNull { it.select }
    }

    private fun updateAdapter(list: MutableList<NewBankcard>?) {
        adapter.setList(list)
    }
}
