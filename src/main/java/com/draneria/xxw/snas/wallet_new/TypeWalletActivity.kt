/*
 * Shows one wallet's balance header above a paged bill list, and sends withdraw, recharge, bill
 * and account-management taps to screens chosen by wallet type. The Wallet is read from the "data"
 * extra before super.onCreate, so it is already set when the base class's creation work runs. Each
 * onResume asks WalletViewModel4 for the first bill page and a fresh wallet. The LiveData
 * observers registered in initViews then fill the list, refresh the header, and finish the HUIFU2
 * withdraw once authorization data arrives.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.BillAdapter
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.net.WalletViewModel4
import app.net.onClick
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.invisible
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.bean.WalletType
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.util.HuiFuAuthUtils
import com.draneria.xxw.snas.wallet.bindaccount.BindThirdAccountActivity
import com.hjq.shape.view.ShapeTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class TypeWalletActivity : BaseTitleActivity(){

    /**
     * Replaced by each walletLiveData emission, so later taps use the latest balance and bind
     * state.
     */
    private var wallet : Wallet ?= null

    private val viewModel by lazy {
        getViewModel(this, WalletViewModel4::class.java)
    }
    /**
     * Built once, on first use of the adapter, from the wallet as it is at that moment. Later
     * emissions only rewrite the amount and bind label, never the visibility chosen here.
     */
    private val headerView by lazy {
        val view = LayoutInflater.from(this).inflate(R.layout.header_type_wallet,null)
        view.findViewById<TextView>(R.id.amount).text = wallet?.balance?.formatAmount()
        val walletType = wallet?.walletType
        // ALIPAY and WECHAT hide the bind label but keep its space. Every other type shows it, and
        // tapping it while unbound opens BindBankcardActivity.
        val isBank = walletType==WalletType.ALIPAY.code || walletType == WalletType.WECHAT.code
        if (isBank){
            view.findViewById<TextView>(R.id.bind_status).invisible()
            view.findViewById<ShapeTextView>(R.id.withdraw).gone()
        }else{
            view.findViewById<TextView>(R.id.bind_status).visible()
            view.findViewById<TextView>(R.id.bind_status).text = if(wallet?.bind == true) "已绑定" else "未绑定"
            view.findViewById<TextView>(R.id.bind_status).onClick(){
                if (wallet?.bind == false){
                    startActivity(Intent(this,BindBankcardActivity::class.java).putExtra("walletType",wallet!!.walletType))
                }
            }
            view.findViewById<ShapeTextView>(R.id.withdraw).gone()
        }
        // Both branches above hide withdraw, so only HUIFU2 shows it. For example, ALIPAY ends
        // gone and HUIFU2 ends visible.
        val isHuifu = wallet?.walletType == WalletType.HUIFU2.code
        if (isHuifu){
            view.findViewById<ShapeTextView>(R.id.withdraw).visible()
        }
        // The listener is attached even when the button is gone.
        view.findViewById<ShapeTextView>(R.id.withdraw).onClick { startWithdraw() }
        view.findViewById<ShapeTextView>(R.id.recharge).onClick { startRecharge() }
        view.findViewById<TextView>(R.id.all).onClick {
            startActivity(Intent(this, NewBillActivity::class.java).putExtra("walletType", wallet!!.walletType))
        }
        view
    }
    /**
     * Adding the header here is what first inflates headerView.
     */
    private val adapter by lazy {
        BillAdapter().apply {
            setOnItemClickListener { _, _, position ->
                startActivity(Intent(this@TypeWalletActivity,NewBillDetailActivity::class.java).putExtra("id",getItem(position).id))
            }
            addHeaderView(headerView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate for the reason given in the overview.
        wallet = intent.getParcelableExtra<Wallet>("data")
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_type_wallet
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from bind, recharge or withdraw screens reloads
        // both the list and the balance.
        viewModel.refresh(wallet!!.walletType!!)
        viewModel.loadWallet(wallet!!.walletType!!)
    }

    private fun startRecharge(){
        startActivity(Intent(this,NewRechargeActivity::class.java).putExtra("walletType",wallet!!.walletType))
    }

    /**
     * HUIFU2 only requests authorization, and the withdraw screen opens later from the
     * authLiveData observer. ALIPAY has its own withdraw screen. For other types, only bind ==
     * false shows the bind dialog; a true or null bind goes straight to XxwWithdrawActivity.
     */
    private fun startWithdraw(){
        if (wallet?.walletType == WalletType.HUIFU2.code){
            viewModel.authWallet()
        }else if(wallet?.walletType == WalletType.ALIPAY.code){
            startActivity(Intent(this,AlipayWithdrawActivity::class.java).putExtra("wallet",wallet))
        }else if (wallet?.walletType == WalletType.WECHAT.code){
            // WeChat wallets have no withdraw action here
        }else{
            if (wallet?.bind == false){
                DialogManager.createConfirmDialog(this,"未绑定银行卡","未绑定银行卡，请绑定后再试","取消","去绑定", confirmCallback = {
                    BindBankcardActivity.start(this,wallet!!.walletType!!)
                })
            }else{
                startActivity(Intent(this, XxwWithdrawActivity::class.java).putExtra("wallet",wallet))
            }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(wallet?.walletName)
            .run {
                val walletType = wallet?.walletType
                // The label matches the click branch below: ALIPAY and WECHAT open third-party
                // account binding, and all other types open bank card management.
                val text = if (walletType==WalletType.ALIPAY.code || walletType == WalletType.WECHAT.code) "管理" else "银行卡"
                setRightText(text).setRightTextVisible(true)
            }
            .setOnViewClickListener {
            when(it.id){
                com.draneria.im.db.R.id.left_icon->{
                    finish()
                }
                R.id.right_text->{
                    val walletType = wallet?.walletType
                    if(walletType==WalletType.ALIPAY.code || walletType == WalletType.WECHAT.code){
                        val intent = Intent(this,BindThirdAccountActivity::class.java)
                        // WECHAT sends type 7000 and ALIPAY sends 7001.
                        intent.putExtra("bind",true).putExtra("type", if (walletType == WalletType.WECHAT.code) 7000 else 7001)
                        intent.putExtra("balance",wallet?.balance)
                        startActivity(intent)
                    }else{
                        startActivity(Intent(this,BankcardManagerActivity::class.java).apply {
                            putExtra("wallet",wallet)
                        })
                    }
                }
            }
        }
    }

    override fun initViews(bundle: Bundle?) {
        // Pull-down restarts from the first page, while pull-up asks for the next one.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object:OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refresh(wallet!!.walletType!!)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.nextPage(wallet!!.walletType!!)
            }
        })

        findViewById<RecyclerView>(R.id.rvMenu).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvMenu).adapter = adapter

        // Each emission replaces the whole list and ends both the refresh and load-more
        // indicators, whichever one started the request.
        viewModel.recordsLiveData.observe(this){
            adapter.setList(it)
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        }
        // Visibility of the withdraw button and bind label is not recomputed, so a type or bind
        // change does not re-show or re-hide them.
        viewModel.walletLiveData.observe(this){
            wallet = it
            headerView.findViewById<TextView>(R.id.bind_status).text = if(wallet?.bind == true) "已绑定" else "未绑定"
            headerView.findViewById<TextView>(R.id.amount).text = wallet?.balance?.formatAmount()
        }

        // Null results are ignored. A non-null result goes to checkAuth with the wallet type (0 if
        // null). Its callback opens withdraw with the wallet held when the callback runs.
        viewModel.authLiveData.observe(this){
            if (it!=null){
                wallet?.apply {
                    HuiFuAuthUtils.checkAuth(this@TypeWalletActivity,it,walletType?:0,true){
                        startActivity(Intent(this@TypeWalletActivity,XxwWithdrawActivity::class.java).putExtra("wallet",wallet))
                    }
                }
            }
        }
    }
}
