/*
 * Lets the user choose a bank card, grouped by wallet, and returns it to the screen that launched
 * this one. The view model's banks LiveData feeds the list adapter and the empty view, and it is
 * reloaded each time the screen resumes. On confirm, the current LiveData value is searched for a
 * card flagged select. That card and its wallet name and type are put in the result intent, and
 * the screen finishes with RESULT_OK.
 */
package com.draneria.xxw.snas.wallet_new

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.BankcardViewModel2
import app.net.BaseTitleActivity
import app.net.ViewClickUtil
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.bean.WdBankBean
import kotlinx.android.synthetic.main.activity_xxw_withdraw_choose_bankcard.*

class XxwWithdrawChooseBankcardActivity : BaseTitleActivity() {
    internal val viewModel by lazy {
        getViewModel(this, BankcardViewModel2::class.java)
    }

    private val adapter by lazy {
        WithdrawWalletAdapter(this)
    }

    // Set only by findSelectedBankcard, and null until confirm finds a selected card.
    private var walletName: String? = null
    private var walletType: Int? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_xxw_withdraw_choose_bankcard
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("选择提现方式").setOnViewClickListener(::onBackClicked)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        ViewClickUtil.setOnClick(confirm) {
            val bankcard = findSelectedBankcard()
            // With no selected card, a toast is shown and no result is set, so the screen stays
            // open.
            if (bankcard == null) {
                showToast("请先选择银行卡")
                return@setOnClick Unit
            }
            // The launching intent is reused as the result, so any extras it came with are sent
            // back along with these.
            intent.putExtra("bankcard", bankcard)
            intent.putExtra("walletName", walletName)
            intent.putExtra("walletType", walletType)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        rvList.run {
            layoutManager = LinearLayoutManager(this@XxwWithdrawChooseBankcardActivity)
            adapter = this@XxwWithdrawChooseBankcardActivity.adapter
        }
        viewModel.banks.observe(this) {
            onBankcardsChanged(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is current whenever the screen returns to the
        // foreground.
        viewModel.refresh()
    }

    private fun onBankcardsChanged(banks: MutableList<WdBankBean>?) {
        // The empty view is shown when there are no cards and hidden again once a later refresh
        // brings cards.
        if (banks.isNullOrEmpty()) {
            rvListEmpty.show()
        } else {
            rvListEmpty.visibility = View.GONE
        }
        adapter.setList(banks)
    }

    // Also remembers the wallet that the selected card belongs to
    private fun findSelectedBankcard(): NewBankcard? {
        var selected: NewBankcard? = null
        // If several cards are flagged, the last one in group and card order wins, with that
        // card's wallet. Example: groups A[card1 selected] and B[card2 selected] return card2 with
        // B's name and type.
        viewModel.banks.value?.forEach {
            it.bankList?.forEach { bank ->
                if (bank.select) {
                    walletName = it.walletName
                    walletType = it.walletType
                    selected = bank
                }
            }
        }
        return selected
    }
}
