/*
 * Lets the user pick one bank from a list loaded by BankListViewModel for the intent's walletType.
 * Taps keep a single item with select set, and the adapter redraws the checkboxes from those
 * flags. Confirm in the title bar returns the chosen BankBean as the "bankcard" extra with
 * RESULT_OK. With nothing chosen it shows a toast and stays open.
 */
package com.draneria.xxw.snas.wallet_new

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BankBean
import app.net.BankListViewModel
import app.net.BaseTitleActivity

/**
 *
 * description: 选择开户行
 *
 */
class ChooseBankcardActivity : BaseTitleActivity() {
    /**
     * -1 when the extra is missing; it is passed to loadBankList unchanged.
     */
    private val walletType by lazy {
        intent.getIntExtra("walletType", -1)
    }

    private val viewModel by lazy { getViewModel(this, BankListViewModel::class.java) }
    /**
     * Built on first use in initViews, with the click listener attached before the list is set.
     */
    private val adapter by lazy {
        BankcardAdapter().apply {
            setOnItemClickListener { _, view, position -> selectItem(view, position) }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_bankcard
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("选择开户行")
            .setRightTextVisible(true)
            .setRightText("确认")
            .setOnViewClickListener { v -> onRightTextClick(v) }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // The observer is attached before loadBankList, so the loaded list reaches the adapter.
        viewModel.bankList.observe(this) { list -> onBankListChanged(list) }
        viewModel.loadBankList(walletType)
    }

    private fun onBankListChanged(list: List<BankBean>?) {
        adapter.setList(list)
    }

    private fun onRightTextClick(v: View) {
        // One listener serves every title-bar view. The left icon id comes from a different R
        // class than the texts.
        when (v.id) {
            com.draneria.im.db.R.id.left_icon, R.id.left_text -> finish()
            R.id.right_text -> {
                // Found by scanning the select flags each time, so no separate state can fall out
                // of step.
                val bankBean = selectedBank
                if (bankBean == null) {
                    showToast("请选择开户行")
                } else {
                    setResult(Activity.RESULT_OK,
                        Intent().putExtra("bankcard", bankBean))
                    finish()
                }
            }
        }
    }

    // 单选：只保留点击位置为选中状态
    private fun selectItem(view: View, position: Int) {
        // Tapping position 2 in a four-item list sets the flags to false, false, true, false.
        adapter.data.forEachIndexed { index, bankBean ->
            bankBean.select = index == position
        }
        // A full refresh is needed because the row that was checked before may be anywhere in the
        // list.
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns the first item whose select is true. selectItem keeps at most one true.
     */
    private val selectedBank: BankBean?
        get() = adapter.data.find { item -> item.select }
}
