/*
 * Shows the user's wallet screen: a list of wallets with total and coupon amounts, plus a bottom
 * menu leading to bills, bill settings and pay password. The view model's walletData and balance
 * LiveData fill the header and the list footer, and onResume reloads wallet and auth info each
 * time the screen comes back. Tapping a wallet routes by its type and open flag to a detail
 * screen, an open or bind screen, or an in-place Alipay bind whose success reloads the list. The
 * companion's checkAttestation opens this screen only after the server's auth status comes back
 * true.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.attestation.AttestationHintActivity
import com.draneria.xxw.snas.bean.NewWalletBean
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.bean.WalletType
import com.draneria.xxw.snas.wallet.bindaccount.BindThirdAccountActivity

import io.reactivex.android.schedulers.AndroidSchedulers

import app.net.BaseNetObserver
import app.net.BaseTitleActivity
import app.net.CustomDialog
import app.net.ToastUtil
import app.net.UserRepository
import app.net.setClickListener
import io.reactivex.schedulers.Schedulers

class NewWalletActivity : BaseTitleActivity() {

    /**
     * Lazy, so the view model is fetched on first use and scoped to this activity.
     */
    private val viewModel by lazy { getViewModel(this, NewWalletViewModel::class.java) }
    private val walletAdapter by lazy {
        WalletAdapter().apply {
            // The adapter's item at the clicked position is passed on, so clicks follow whatever
            // list setList last installed.
            setOnItemClickListener { _, _, position ->
                onWalletSelected(getItem(position))
            }
        }
    }

    /**
     * The total is looked up in the activity layout, while the coupon amount goes into the footer
     * view passed in from initViews.
     */
    private fun bindWalletData(view: View, data: NewWalletBean) {
        // When totalAmount is null the field is left empty.
        findViewById<TextView>(R.id.amount_total).text = data.totalAmount?.formatMoney()?.toString() ?: ""
        view.findViewById<TextView>(R.id.ticket_amount).text = data.couponAmount?.formatMoney()?.toString() ?: ""
        walletAdapter.setList(data.walletList)
    }

    /**
     * This writes the same footer field as bindWalletData, so whichever of walletData or balance
     * emits last decides the shown coupon text.
     */
    private fun showCouponAmount(view: View, amount: Double?) {
        view.findViewById<TextView>(R.id.ticket_amount).text = amount?.formatMoney().toString()
    }

    private fun onWalletSelected(item: Wallet) {
        openWallet(item)
    }

    /**
     * Built on the first showMoreDialog call and reused afterwards.
     */
    private var moreDialog: CustomDialog? = null

    /**
     * Only the first call builds the dialog and wires its three entries; each entry dismisses the
     * dialog before starting its screen.
     */
    private fun showMoreDialog() {
        if (moreDialog == null) {
            moreDialog = CustomDialog.Builder(this).setLayout(R.layout.dialog_wallet_menu).setWidthMatchParent().setGravity(Gravity.BOTTOM)
                    .setCancelable(true).build()
            // With safe calls, a layout lacking this view simply leaves the entry unwired.
            moreDialog!!.contentView?.findViewById<TextView>(R.id.bill_detail)?.let {
                it.setClickListener { v ->
                    moreDialog?.dismiss()
                    startActivity(Intent(this, NewBillActivity::class.java))
                }
            }
            moreDialog!!.contentView?.findViewById<TextView>(R.id.bill_setting)?.let {
                it.setClickListener { v ->
                    moreDialog?.dismiss()
                    startActivity(Intent(this, NewBillSettingActivity::class.java))
                }
            }
            moreDialog!!.contentView!!.findViewById<TextView>(R.id.pay_password).setClickListener { v ->
                moreDialog?.dismiss()
                startActivity(Intent(this, PayPasswordSetActivity::class.java))
            }
        }
        // Showing is skipped while the dialog is already up, and any exception from show is
        // ignored, leaving the screen as it was.
        if (moreDialog != null && !moreDialog!!.isShowing) {
            try {
                moreDialog!!.show()
            } catch (e: Exception) {

            }

        }

    }

    private fun onTitleBarClick(view: View) {
        when (view.id) {
            // The back icon's id comes from another module's R class, while the menu icon uses
            // this module's.
            com.draneria.im.db.R.id.left_icon -> {
                finish()
            }
            R.id.right_icon -> showMoreDialog()
        }
    }

    /**
     * Example: an ALIPAY wallet with itOpen false or null starts the in-place bind, while itOpen
     * true opens TypeWalletActivity. Types not listed here do nothing.
     */
    private fun openWallet(wallet: Wallet) {
        when (WalletType.valueOfCode(wallet.walletType)) {
            WalletType.ALIPAY -> {
                if (wallet.itOpen == true) {
                    startActivity(Intent(this, TypeWalletActivity::class.java).putExtra("data", wallet))
                } else {
                    // The previous observer is removed before a new one is added, so onBindResult
                    // runs once per result.
                    viewModel.paySuccess.removeObservers(this)
                    viewModel.paySuccess.observe(this, Observer {
                        onBindResult(it)
                    })
                    viewModel.bindAliPay()
                }
            }
            WalletType.WECHAT -> {
                if (wallet.itOpen == true) {
                    startActivity(Intent(this, TypeWalletActivity::class.java).putExtra("data", wallet))
                } else {
                    startActivity(Intent(this, BindThirdAccountActivity::class.java).putExtra("type", 7000))
                }
            }
            WalletType.XXW -> {
                // XXW wallets always go to their own screen, whatever itOpen holds.
                XxwWalletActivity.start(this, wallet, false)
            }

            WalletType.HUIFU, WalletType.HUIFU2 -> {
                if (wallet.itOpen == true) {
                    startActivity(Intent(this, TypeWalletActivity::class.java).putExtra("data", wallet))
                } else {
                    // The raw type code is passed so the open screen knows which of the two
                    // variants to open.
                    startActivity(Intent(this, HuiFuWalletOpenActivity::class.java).putExtra("walletType", wallet.walletType))
                }
            }
            else -> {

            }
        }
    }

    /**
     * Only a true result acts; the reload refreshes itOpen so the next tap opens the wallet
     * instead of binding again.
     */
    private fun onBindResult(bind: Boolean) {
        if (bind) {
            ToastUtil.showToast(getString(R.string.bind_sucess))
            viewModel.loadWallet()
        }
    }

    override fun getLayoutId() = R.layout.activity_new_wallet

    override fun initViews(savedInstanceState: Bundle?) {
        // The footer is inflated without a parent and kept in this local, so both observers below
        // can write into it.
        val view = layoutInflater.inflate(R.layout.layout_my_balance_tick, null)
        view.setClickListener {
            startActivity(Intent(this, BalanceTickActivity::class.java))
        }
        walletAdapter.addFooterView(view)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = walletAdapter
        // Observers are registered once here; the data itself arrives from the loads started in
        // onResume.
        viewModel.walletData.observe(this, Observer { bindWalletData(view, it) })
        viewModel.balance.observe(this, Observer { showCouponAmount(view, it) })
    }


    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("我的钱包").setRightIconVisible(true).setRightIconResource(R.mipmap.ic_more_black).setOnViewClickListener {
            onTitleBarClick(it)
        }
    }

    /**
     * Reloading on every resume shows changes made on bind, open or bill screens once the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadWallet()
        viewModel.loadAuthInfo()
    }

    companion object Launcher {
        /**
         * Shows a progress dialog, queries auth status on the io scheduler and handles the result
         * on the main thread: true opens this screen, false opens the attestation hint, and both
         * then run the optional callback.
         */
        fun checkAttestation(context: Context, function: (() -> Unit)? = null) {
            val dlg = CustomDialog.Builder(context).setLayout(R.layout.base_progress_dlg).build()
            dlg.show()
            UserRepository.checkAuthStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>() {
                override fun onSuccess(data: BaseNetBean<Boolean>) {
                    dlg.dismiss()
                    when (data.data) {
                        true -> {
                            context.startActivity(Intent(context, NewWalletActivity::class.java))
                            function?.invoke()
                        }
                        false -> {
                            context.startActivity(Intent(context, AttestationHintActivity::class.java))
                            function?.invoke()
                        }
                        // A null result closes the dialog but opens nothing and skips the
                        // callback.
                        null -> {}
                    }
                }

                // On error the base observer's handling runs first, then the dialog is closed
                // without navigating or running the callback.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dlg.dismiss()
                }
            })
        }
    }
}
