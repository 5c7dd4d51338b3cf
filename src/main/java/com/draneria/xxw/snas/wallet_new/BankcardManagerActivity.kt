/*
 * Shows the single bank card bound to the wallet passed in the "wallet" extra, or an empty
 * placeholder. The card observer also switches the title bar's right text between "添加" and "解绑",
 * and the click handler branches on that text, so the displayed label decides between adding and
 * unbinding. Cards are reloaded in onResume and again after every unbind result. Adding goes
 * through authWallet and HuiFuAuthUtils.checkAuth for HUIFU2 wallets and opens
 * BindBankcardActivity for the others. Unbinding asks for the payment password and sends its md532
 * hash.
 */
package com.draneria.xxw.snas.wallet_new

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.net.BankcardViewModel
import app.net.BankcardViewModel2
import app.net.BaseTitleActivity
import app.net.ImageLoader
import app.net.WalletViewModel4
import com.draneria.im.xxcore.util.md532
import com.draneria.im.xxcore.util.hideView
import com.draneria.im.xxcore.util.showView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.bean.WalletType
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.util.HuiFuAuthUtils
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeTextView

/**
 * 钱包银行卡管理界面
 */
class BankcardManagerActivity : BaseTitleActivity() {

    /**
     * 钱包数据
     */
    private val wallet by lazy {
        // The "wallet" extra is required; the !! throws on first access without it. Most later
        // uses also force walletType with !!.
        intent.getParcelableExtra<Wallet>("wallet")!!
    }

    /**
     * 银行卡ViewModel
     */
    private val bankcardViewModel by lazy {
        getViewModel(this, BankcardViewModel2::class.java)
    }

    /**
     * 解绑银行卡的ViewModel
     */
    private val unbindViewModel by lazy {
        getViewModel(this, BankcardViewModel::class.java)
    }

    /**
     * 钱包认证的ViewModel
     */
    private val typeWalletViewModel by lazy {
        getViewModel(this, WalletViewModel4::class.java)
    }

    /**
     * 标题栏
     */
    private var titleBar: MultipleTitleBar? = null

    override fun getLayoutId() = R.layout.activity_bankcard_manager

    override fun initViews(savedInstanceState: Bundle?) {
        // A null value means the wallet has no card: the card layout is hidden, the empty view is
        // shown, and the right text becomes "添加".
        bankcardViewModel.bankcardLiveData.observe(this) {
            it?.let {
                ImageLoader.loadImage(findViewById<ImageView>(R.id.bankcard_icon), it.bankIco.toString())
                findViewById<TextView>(R.id.bankcard_name).text = it.bankName.toString()
                findViewById<TextView>(R.id.bankcard_number).text = it.cardNo.toString()
                findViewById<ShapeConstraintLayout>(R.id.bankcard_layout).showView()
                findViewById<ShapeTextView>(R.id.bankcard_empty).hideView()
                titleBar?.setRightText("解绑")
            } ?: run {
                findViewById<ShapeConstraintLayout>(R.id.bankcard_layout).hideView()
                findViewById<ShapeTextView>(R.id.bankcard_empty).showView()
                titleBar?.setRightText("添加")
            }
        }
        unbindViewModel.unbindResultLiveData.observe(this) {
            // Any emitted unbind result triggers a reload, whether or not the unbind succeeded,
            // and the reload then switches the layout and label.
            bankcardViewModel.loadBankcards(wallet.walletType!!)
        }
        typeWalletViewModel.authLiveData.observe(this) {
            // Here a null walletType falls back to 0, unlike the forced !! used in the other
            // calls.
            it?.let { it1 -> HuiFuAuthUtils.checkAuth(this, it1, wallet.walletType ?: 0, true) }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Kept so the card observer can change the right text later; it uses ?. so any update
        // arriving before this assignment is skipped.
        this.titleBar = titleBar
        titleBar.setCenterText("银行卡管理")
            .setRightText("")
            .setRightTextColor(resources.getColor(R.color.main_color2))
            .setRightTextVisible(true)
            .setOnViewClickListener {
                when (it.id) {
                    com.draneria.im.db.R.id.left_icon -> finish()
                    R.id.right_text -> {
                        if ((it as TextView).text == "添加") {
                            // HUIFU2 wallets must pass authentication first; the auth result then
                            // reaches HuiFuAuthUtils.checkAuth through the authLiveData observer
                            // in initViews.
                            if (wallet.walletType == WalletType.HUIFU2.code) {
                                typeWalletViewModel.authWallet()
                            } else {
                                BindBankcardActivity.start(this, wallet.walletType!!)
                            }
                        } else {
                            // Once the password is entered, the id of the card currently held in
                            // bankcardLiveData is used; if no card is loaded, nothing is sent.
                            DialogManager.createPasswordSetDialog(
                                this,
                                "正在解绑银行卡",
                                "请输入支付密码，以验证身份"
                            ) { pwd ->
                                bankcardViewModel.bankcardLiveData.value?.id?.let { it1 ->
                                    unbindViewModel.unbindBankcard(
                                        it1, pwd.md532(),
                                        wallet.walletType!!
                                    )
                                }
                            }
                        }
                    }
                }

            }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so returning from BindBankcardActivity or the auth flow refreshes
        // the card and the label.
        bankcardViewModel.loadBankcards(wallet.walletType!!)
    }
}
