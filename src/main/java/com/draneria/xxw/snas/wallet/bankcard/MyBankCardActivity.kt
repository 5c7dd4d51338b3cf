/*
 * Lists the user's bound bank cards and refreshes the list after an add or unbind.
 * MyBankCardViewModel.bankCards feeds the adapter, and loadBindCards is called once at start. A
 * tap on a card opens BankCardDetailActivity with the card and its position. The right title icon
 * opens AddBankCardActivity. Each screen is launched with its own request code, and a RESULT_OK
 * from either one triggers another loadBindCards, which replaces the whole list.
 */
package com.draneria.xxw.snas.wallet.bankcard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BankCardAdapter
import app.net.BaseTitleActivity
import app.net.MyBankCardViewModel
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_my_bankcard.*

class MyBankCardActivity : BaseTitleActivity() {

    private var titleBar: MultipleTitleBar? = null

    // Lazy, so the adapter is first built when initViews attaches it to the RecyclerView.
    private val adapter : BankCardAdapter by lazy { BankCardAdapter() }

    private val viewModel: MyBankCardViewModel by lazy {
        getViewModel(this, MyBankCardViewModel::class.java)
    }

    // The two codes differ, but onActivityResult treats them alike. They only need to stay
    // distinct from any other request this screen might make.
    private val addCardRequestCode = 1111
    private val detailRequestCode = 1112

    override fun initViews(savedInstanceState: Bundle?) {
        rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvList.adapter = adapter
        // Registered before loadBindCards at the end of initViews, so the first load's result is
        // observed. Null lists are skipped, so the previous list stays on screen.
        viewModel.bankCards.observe(this){ list ->
            list?.let {
                adapter.setList(it)
            }
        }
        // The adapter shows this layout whenever its list is empty.
        adapter.setEmptyView(layoutInflater.inflate(R.layout.empty_bankcard, null))
        adapter.setOnItemClickListener { _, _, pos ->
            val bankCard =  adapter.data[pos]
            val intent = Intent(this, BankCardDetailActivity::class.java)
            intent.putExtra("bankCard", bankCard)
            intent.putExtra("bankCardPos", pos)
            startActivityForResult(intent, detailRequestCode)
        }
        // Initial load; later loads happen only in onActivityResult.
        viewModel.loadBindCards()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_bankcard
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        statusBarData.apply {
            swipeBack = true
            statusBarColor = ContextCompat.getColor(this@MyBankCardActivity, R.color.white)
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Kept in a field, though nothing else in this class reads it.
        this.titleBar = titleBar
        titleBar.apply {
            setBackgroundColor(
                ContextCompat.getColor(
                    this@MyBankCardActivity,
                    R.color.white
                )
            )
            setCenterText(this@MyBankCardActivity.title.toString())
                .setRightIconVisible(true)
                .setRightIconResource(R.mipmap.push_add)
                .setOnViewClickListener {
                    when (it.id) {
                        com.draneria.im.db.R.id.left_icon -> {
                            finish()
                        }
                        R.id.right_icon -> {
                            // qualified: inside titleBar.apply the bare call bound to the title bar's own
                            // (hidden) View.startActivityForResult, whose result the screen never heard
                            this@MyBankCardActivity.startActivityForResult(Intent(this@MyBankCardActivity, AddBankCardActivity::class.java), addCardRequestCode)
                        }
                        else -> {

                        }
                    }
                }
        }
    }

    // Cancelled or unrelated results leave the list as it is, with no network reload.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == addCardRequestCode || requestCode == detailRequestCode) && resultCode == Activity.RESULT_OK) {
            viewModel.loadBindCards()
        }
    }
}
