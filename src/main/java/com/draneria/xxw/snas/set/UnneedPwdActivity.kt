/*
 * Screen for turning password-free payment on or off for red packets and gift shares, with one
 * switch for each. The switches first show the values held in ConfigCache, then follow the two
 * LiveData values from SecretFreeViewModel once loadSecretFreeStatus reports. A user tap that
 * turns a switch on must pass a precondition (an open wallet, or a blue-ticket password already
 * set) and a confirm dialog, then a password prompt, before the view model is called. Turning a
 * switch off calls the view model at once with an empty password.
 */
package com.draneria.xxw.snas.set

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import app.net.AttestationViewModel
import app.net.BaseTitleActivity
import app.net.SecretFreeViewModel
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.blueticket.BlueTicketPwdSetActivity
import com.draneria.xxw.snas.util.ConfigCache
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet_new.NewWalletActivity

class UnneedPwdActivity : BaseTitleActivity() {
    private val walletViewModel by lazy { getViewModel(this, AttestationViewModel::class.java) }
    private val passwordViewModel by lazy { getViewModel(this, SecretFreeViewModel::class.java) }

    override fun getLayoutId() = R.layout.activity_unneed_pwd

    override fun initViews(savedInstanceState: Bundle?) {
        // The cached values are applied before the listeners are attached, so this first fill
        // never reaches the change handlers.
        refreshSwitchStates()
        findViewById<Switch>(R.id.switchRedPacket).setOnCheckedChangeListener { b, c -> onRedPacketSwitchChanged(b, c) }
        findViewById<Switch>(R.id.switchGift).setOnCheckedChangeListener { b, c -> onGiftSwitchChanged(b, c) }

        passwordViewModel.redSecretFree.observe(this) { applyRedPacketState(it) }
        passwordViewModel.giftSecretFree.observe(this) { applyGiftState(it) }
        // Both loads run after the observers are in place, so their results come back through
        // applyRedPacketState and applyGiftState; hasWallet is read later, when the red-packet
        // switch is turned on.
        walletViewModel.refreshWalletState(true)
        passwordViewModel.loadSecretFreeStatus()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("免密支付设置").setOnViewClickListener { onBackClick(it) }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun applyRedPacketState(checked: Boolean) {
        findViewById<Switch>(R.id.switchRedPacket).isChecked = checked
    }

    private fun applyGiftState(checked: Boolean) {
        findViewById<Switch>(R.id.switchGift).isChecked = checked
    }

    private fun refreshSwitchStates() {
        findViewById<Switch>(R.id.switchRedPacket).isChecked = ConfigCache.instance.unneedPwdRedpacketEnabled
        findViewById<Switch>(R.id.switchGift).isChecked = ConfigCache.instance.unneedPwdGiftEnabled
    }

    private fun onRedPacketSwitchChanged(b: CompoundButton, checked: Boolean) {
        // Setting isChecked from code (the cache, the observers or the cancel actions) also fires
        // this listener, but the button is not pressed then, so only real taps lead to dialogs or
        // view-model calls.
        if (b.isPressed){
                if (checked){
                    // The switch stays on while the dialogs are open; the cancel action sets it
                    // back to false.
                    if (walletViewModel.hasWallet){
                        DialogManager.createConfirmDialog(
                            this,
                            "提示",
                            "是否确认开启红包免密支付？\n发送红包时无需再次验证支付密码",
                            "取消",
                            "开启",
                            { b.isChecked=false},
                            { DialogManager.createPasswordSetDialog(this,"验证支付密码，开通红包免密支付"){
                                // This runs only inside the checked branch, so the expression
                                // always gives 1 here.
                                password -> passwordViewModel.setRedSecretFree(if (checked) 1 else 0, password)
                            }
                            })
                    } else {
                        // Without a wallet the switch is set back at once, and the dialog only
                        // offers to start wallet setup.
                        b.isChecked = false
                        DialogManager.createConfirmDialog(this,"提示","当前尚未开通钱包","取消","前往开通",null,{NewWalletActivity.Launcher.checkAttestation(this)})
                    }


                }else {
                    // Here the expression always gives 0, and no password is asked for turning the
                    // feature off.
                    passwordViewModel.setRedSecretFree(if (checked) 1 else 0, "")
                }

        }
    }

    private fun onGiftSwitchChanged(b: CompoundButton, checked: Boolean) {
        if (b.isPressed){
            if (checked){
                // The gift flow has the same shape as the red-packet flow, but its precondition is
                // the cached blue-ticket password flag instead of a wallet.
                if (ConfigCache.instance.blueTicketPwdEnabled){
                    DialogManager.createConfirmDialog(
                        this,
                        "提示",
                        "是否确认开启礼包免密分享？\n分享小蓝票礼包时无需再次密码",
                        "取消",
                        "开启",
                       { findViewById<Switch>(R.id.switchGift).isChecked = false},
                        { DialogManager.createPasswordSetDialog(this,"验证小蓝票密码，开通礼包免密分享"){
                                password -> passwordViewModel.setGiftSecretFree(if (checked) 1 else 0, password)
                        }
                        })
                }else {
                    // The switch is set back before the dialog is shown, so turning it on needs
                    // another tap after the password has been set.
                    b.isChecked = false

                    DialogManager.createConfirmDialog(this,"提示","设置小蓝票密码后即使用小蓝票功能","不使用","去设置",null,{
                        startActivity(Intent(this, BlueTicketPwdSetActivity::class.java))
                    })
                }
            } else{
                passwordViewModel.setGiftSecretFree(if (checked) 1 else 0, "")
            }

        }
    }
}
