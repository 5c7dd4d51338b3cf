/*
 * Shows one wallet's balance in a list header with its bill records below, all loaded through the
 * view model. The Wallet passed as "data" is used, or a default reward wallet when absent, and its
 * walletType keys every view model call. Each onResume reloads the wallet and the first record
 * page; pull-to-refresh and load-more call refresh and nextPage, and one records observer fills
 * the list and ends both spinners. The companion start can check the user's attestation status
 * behind a progress dialog before choosing which screen to open.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseNetObserver
import app.net.BaseTitleActivity
import app.net.BillAdapter
import app.net.CustomDialog
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.net.UserRepository
import app.net.WalletViewModel4
import app.net.clicksFn
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.attestation.AttestationHintActivity
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.bean.WalletType
import com.hjq.shape.view.ShapeTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class XxwWalletActivity : BaseTitleActivity() {

    private val wallet by lazy {
        // The fallback supplies a walletType, which the non-null assertions below depend on; a
        // passed wallet whose walletType is null would throw there.
        intent.getParcelableExtra<Wallet>("data") ?: Wallet(walletName = "我的奖励", walletType = WalletType.XXW.code)
    }
    private val typeViewModel by lazy {
        getViewModel(this, WalletViewModel4::class.java)
    }
    private val headerView by lazy {
        (LayoutInflater.from(this).inflate(R.layout.header_xxw_wallet, null)).apply {
            // Shows the balance carried in the intent until walletLiveData delivers a loaded one.
            findViewById<TextView>(R.id.amount).text = wallet.balance?.formatAmount()
            val trans = findViewById<ShapeTextView>(R.id.trans)
            trans.clicksFn {
                // Sends the latest loaded wallet, falling back to the intent wallet if loadWallet
                // has not answered yet.
                startActivity(Intent(this@XxwWalletActivity, XxwWithdrawActivity::class.java).putExtra("wallet", typeViewModel.walletLiveData.value ?: wallet))
            }
            findViewById<TextView>(R.id.all).clicksFn {
                startActivity(Intent(this@XxwWalletActivity,NewBillActivity::class.java).putExtra("walletType", wallet.walletType))
            }
        }
    }

    private val adapter by lazy {
        BillAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                startActivity(Intent(this@XxwWalletActivity, NewBillDetailActivity::class.java).putExtra("id", getItem(position).id))
            }
            // The header is attached the first time the adapter is read, which is in initViews.
            setHeaderView(headerView)
        }
    }


    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<SmartRefreshLayout>(R.id.refresh).run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    typeViewModel.refresh(wallet.walletType!!)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    typeViewModel.nextPage(wallet.walletType!!)
                }

            })
        }
        findViewById<RecyclerView>(R.id.rvMenu).run {
            layoutManager = LinearLayoutManager(this@XxwWalletActivity)
            adapter = this@XxwWalletActivity.adapter
        }
        typeViewModel.recordsLiveData.observe(this) {
            // Each emission replaces the whole list, so after load-more the emitted list must
            // already hold every page.
            adapter.setList(it)
            // Both spinners are closed because this one observer answers refresh and load-more
            // alike.
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        }
        typeViewModel.walletLiveData.observe(this) {
            // A null wallet or balance leaves the previous amount on screen.
            if (it?.balance != null) {
                headerView.findViewById<TextView>(R.id.amount).text = it.balance.toDouble().formatAmount()
            }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(wallet.walletName).setOnViewClickListener(){
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_type_wallet
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, for example back from a withdrawal, so balance and
        // records are fetched again.
        typeViewModel.loadWallet(wallet.walletType!!)
        typeViewModel.refresh(wallet.walletType!!)
    }

    companion object {
        fun start(context: Context, wallet: Wallet?, checkAttestation: Boolean) {
            if (checkAttestation) {
                val dialog = CustomDialog.Builder(context)
                    .setLayout(R.layout.base_progress_dlg)
                    .create()
                // The dialog is dismissed on both the success and error paths, so it never
                // outlives the request.
                dialog.show()
                UserRepository.checkAuthStatus()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>() {

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            dialog.dismiss()
                        }

                        override fun onSuccess(t: BaseNetBean<Boolean>) {
                            dialog.dismiss()
                            // A null result falls to the empty branch: the dialog closes and no
                            // screen opens.
                            when (t.data) {
                                true -> {
                                    context.startActivity(
                                        Intent(
                                            context,
                                            XxwWalletActivity::class.java
                                        ).putExtra("data", wallet)
                                    )
                                }

                                false -> {
                                    context.startActivity(
                                        Intent(
                                            context,
                                            AttestationHintActivity::class.java
                                        )
                                    )
                                }

                                else -> {

                                }
                            }

                        }

                    })
            } else {
                // Opens the wallet directly without contacting the server.
                context.startActivity(Intent(context, XxwWalletActivity::class.java).putExtra("data", wallet))
            }
        }
    }
}
