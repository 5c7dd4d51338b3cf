/*
 * Binds or unbinds one third-party account for the current user: Alipay (7001, the default) or
 * WeChat (7000), chosen by the "type" intent extra. initView reads the cached user info to decide
 * whether that account is already bound, then sets the label and button text and observes the view
 * model's bind and verify results. The single button calls onBindClick, which unbinds when bound.
 * When not bound, Alipay first verifies the pay password and WeChat goes through WxLoginHelper. A
 * failed verification opens PasswordActivity for a result, and a RESULT_OK reply there triggers
 * the Alipay bind. A successful bind returns RESULT_OK to the caller and closes the screen.
 */
package com.draneria.xxw.snas.wallet.bindaccount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WXUser
import com.draneria.xxw.snas.password.PasswordActivity
import com.draneria.xxw.snas.util.WalletEnum

import p.a.y.e.a.s.e.net.ActivityStackManager
import p.a.y.e.a.s.e.net.BaseActivity
import p.a.y.e.a.s.e.net.BindViewModel
import p.a.y.e.a.s.e.net.ToastUtil
import p.a.y.e.a.s.e.net.WxLoginCallback
import p.a.y.e.a.s.e.net.WxLoginHelper

/**
 * 绑定第三方账户
 */
class BindThridAccountActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_bind_thridaccount

    /**
     * Created lazily with this activity; it is first touched when initView registers the
     * observers.
     */
    private val viewModel by lazy { createViewModel(this, BindViewModel::class.java) }
    /**
     * Decides whether the button binds or unbinds. It is set through getBindText and on bind
     * success.
     */
    private var bound = false
    // 7001: Alipay, 7000: WeChat
    private var thirdType = 7001
    /**
     * faceImage and verifyCode are optional values taken from the intent in initView and passed
     * unchanged to bindAlipay. Both stay empty when the extras are absent.
     */
    private var faceImage = ""
    private var verifyCode = ""

    private fun initListener() {
        findViewById<Button>(R.id.btn_bind_alipay).setOnClickListener { v -> onBindClick(v) }
    }

    /**
     * Besides returning the label, this records the bound state and relabels the button, which
     * keeps the flag and the button in step. For example, with thirdType 7000 and bound true, it
     * returns the bound-WeChat text and the button shows unbind.
     */
    private fun getBindText(bound: Boolean): String {
        this.bound = bound
        findViewById<Button>(R.id.btn_bind_alipay).text =
            getString(if (bound) R.string.unbind else R.string.bind)
        return if (thirdType == 7001) {
            getString(if (bound) R.string.binded_alipay else R.string.nobind_alipay)
        } else {
            getString(if (bound) R.string.binded_wx else R.string.nobind_wx)
        }
    }

    private fun onVerifyResult(verified: Boolean) {
        if (verified) {
            // Verification passed, so the Alipay bind runs with the face image and code taken from
            // the intent.
            viewModel.bindAlipay(faceImage, verifyCode)
        } else {
            val passwordIntent = Intent(this, PasswordActivity::class.java)
            passwordIntent.putExtra("type", 1)
            // Request code 111 is matched in onActivityResult, which runs the same bind once the
            // password screen returns RESULT_OK.
            startActivityForResult(passwordIntent, 111)
        }
    }

    private fun onBindResult(resultSucess: Boolean) {
        // A false result is ignored: no message is shown, and the screen stays open with its
        // current state.
        if (resultSucess) {
            bound = true
            ToastUtil.show(getString(R.string.bind_sucess))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun getTitleText(): String {
        // This is the only place thirdType is read from the intent, and a missing extra keeps
        // Alipay (7001). initView's icon and label read thirdType, so they follow the extra only
        // if the title bar was set up before initView ran.
        thirdType = intent.getIntExtra("type", thirdType)
        return getString(if (thirdType == 7001) R.string.bind_alipay else R.string.bind_wx)
    }

    private fun onBindClick(view: View) {
        when (thirdType) {
            7001 -> {
                // The verification outcome arrives later through getVerifyResult and is handled in
                // onVerifyResult.
                if (bound) {
                    viewModel.unbindAlipay()
                } else {
                    viewModel.verifyPayPassword()
                }
            }

            7000 -> {
                if (bound) {
                    viewModel.unbindWx()
                } else {
                    WxLoginHelper.login(this, object : WxLoginCallback {
                        override fun onFailure(error: String) {
                            // Empty error strings are dropped, so no blank toast appears.
                            if (error.isNotEmpty()) {
                                this@BindThridAccountActivity.showToast(error)
                            }
                        }

                        override fun onSuccess(user: WXUser) {
                            val openid = user.getOpenid()
                            // Without an openid nothing is sent and no message is shown.
                            if (openid.isNullOrEmpty()) {
                                return
                            }
                            viewModel.bindWx(
                                openid,
                                user.getHeadimgurl(),
                                user.getNickname(),
                                user.getUnionid()
                            )
                        }
                    })
                }
            }

            else -> {

            }
        }
    }

    fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun setStatusBar(statusBarData: StateBarData) {
        super.setStatusBar(statusBarData)
        statusBarData.setSwipeBack(true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivIcon).setImageResource(
            if (thirdType == 7001) {
                R.drawable.icon_alipay
            } else {
                R.drawable.icon_wechat
            }
        )
        // The hasExtra check keeps the empty default when an extra is missing; an extra that is
        // present but null also becomes empty.
        if (intent.hasExtra("faceImage")) {
            faceImage = intent.getStringExtra("faceImage") ?: ""
        }
        if (intent.hasExtra("verifyCode")) {
            verifyCode = intent.getStringExtra("verifyCode") ?: ""
        }
        when (thirdType) {
            7000 -> {
                val open = UserCache.getInstance().getUserInfo().getWxOpenid()
                findViewById<TextView>(R.id.tvBindLab).text = getBindText(!open.isNullOrEmpty())
            }

            7001 -> {
                var bind = false
                // The first wallet whose type equals the Alipay id decides the state. A null or
                // empty list, or no matching wallet, counts as unbound.
                val list = UserCache.getInstance().getUserInfo().getWalletList()
                if (!list.isNullOrEmpty()) {
                    for (wallet in list) {
                        if (wallet.getWalletType() == WalletEnum.WALLET_ALIPAY.id) {
                            bind = wallet.getBind()
                            break
                        }
                    }
                }
                findViewById<TextView>(R.id.tvBindLab).text = getBindText(bind)
            }

            else -> {

            }
        }

        // Bind results go to onBindResult, and verification results go to onVerifyResult.
        viewModel.getBindResult().observe(this) { res: Boolean ->
            onBindResult(res)
        }
        viewModel.getVerifyResult().observe(this) { res: Boolean ->
            onVerifyResult(res)
        }
        initListener()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setTitle(getTitleText())
            .setOnViewClickListener { v -> onBackClick(v) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed: a bind should follow only from the password screen started with
        // 111, and only when that screen reports success.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            viewModel.bindAlipay(faceImage, verifyCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from ActivityStackManager after the base teardown.
        ActivityStackManager.getDefault().unregister(this)
    }
}
