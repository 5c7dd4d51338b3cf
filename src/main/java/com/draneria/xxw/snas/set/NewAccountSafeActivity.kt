/*
 * Builds the account security screen: it shows the masked phone number, the WeChat binding state
 * and a list of entries that open other settings screens. WeChat binding is judged from the cached
 * user's openid. A tap either confirms an unbind or starts WeChat authorization and passes the
 * returned user to AccountBindViewModel, whose bindResult and wxBindInfo observers then update the
 * toast, the nickname and the avatar. Wallet entries are gated by AttestationViewModel.hasWallet,
 * which onResume refreshes each time the screen comes back.
 */
package com.draneria.xxw.snas.set

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.net.AccountBindViewModel
import app.net.AttestationViewModel
import app.net.BaseTitleActivity
import app.net.ChatActionListener
import app.net.ImageLoader
import app.net.ToastUtil
import app.net.WxAuthHelper
import app.net.onClick
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WXUser
import com.draneria.xxw.snas.blueticket.BlueTicketPwdSetActivity
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet_new.NewBillActivity
import com.draneria.xxw.snas.wallet_new.NewBillSettingActivity
import com.draneria.xxw.snas.wallet_new.NewWalletActivity
import com.draneria.xxw.snas.wallet_new.PayPasswordSetActivity

class NewAccountSafeActivity : BaseTitleActivity() {


    override fun getLayoutId() = R.layout.activity_new_account_safe


    /**
     * Both view models are created lazily on first use; vm holds the wallet state and viewModel
     * the WeChat bind calls and results.
     */
    private val vm: AttestationViewModel by lazy {
        getViewModel(this, AttestationViewModel::class.java)
    }

    private val viewModel: AccountBindViewModel by lazy {
        getViewModel(this, AccountBindViewModel::class.java)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("帐号安全")
            .setOnViewClickListener { onBackPressed() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val phone = UserCache.getInstanceLazy().getUser()?.phone ?: ""
        val phoneAsStr = StringBuilder(phone)
        // 手机号中间四位脱敏
        if (phoneAsStr.length >= 3) {
            // StringBuilder.replace clamps the end index to the length, so "12345678901" becomes
            // "123****8901" and a five-character "12345" becomes "123****"; strings shorter than
            // 3, including the empty fallback, are shown unchanged.
            phoneAsStr.replace(3, 7, "****")
        }
        findViewById<TextView>(R.id.tvAccountPhone).text = phoneAsStr

        // 初始化微信绑定状态
        refreshWxBindStatus()

        findViewById<LinearLayout>(R.id.ss_by_self).onClick {
            val intent = Intent(this, MessageAppealActivity::class.java)
            startActivity(intent)
        }

        // 微信绑定
        findViewById<LinearLayout>(R.id.wechat_bind).onClick {
            // The choice reads the cached user, not wxBindInfo, so it follows whatever openid
            // UserCache holds at the moment of the tap.
            if (accessIsWxBound()) {
                // 已绑定 → 解绑
                DialogManager.createConfirmDialog(
                    this,
                    "解除绑定",
                    "当前已绑定微信，点击执行解绑操作，完成后将解除绑定修改为未绑定状态",
                    "取消",
                    "确认"
                ) {
                    //执行解绑操作
                    viewModel.unbindWechat()
                }
            } else {
                // 未绑定 → 发起微信授权
                WxAuthHelper.login(this, object : ChatActionListener {
                    // Empty error messages are dropped, so a failure without text shows no toast.
                    override fun onWxAuthError(errorMsg: String) {
                        if (errorMsg.isNotEmpty()) {
                            showToast(errorMsg)
                        }
                    }

                    override fun onWxUserSelected(wxUser: WXUser) {
                        val wxOpenId = wxUser.openid
                        // Without an openid no bind request is sent and the screen stays as it
                        // was.
                        if (!wxOpenId.isNullOrEmpty()) {
                            viewModel.bindWechat(
                                wxOpenId,
                                wxUser.headimgurl,
                                wxUser.nickname,
                                wxUser.unionid
                            )
                        }
                    }
                })
            }
            // Ends the lambda with Unit instead of the value of the if/else.
            Unit
        }

        // 免密支付
        findViewById<LinearLayout>(R.id.layoutUnneedPwd).onClick {
            startActivity(Intent(this, UnneedPwdActivity::class.java))
        }

        //重置登录密码
        findViewById<LinearLayout>(R.id.account_login_pwd).onClick {
            startActivity(Intent(this, ResetPasswordActivity::class.java))
        }

        //注销账户
        findViewById<LinearLayout>(R.id.account_close).onClick {
            startActivity(Intent(this, ApplyLogoutAccountActivity::class.java))
        }

        //消费账单
        findViewById<LinearLayout>(R.id.bill_detail).onClick {
            // Bill, bill settings and pay password all need a wallet; without one, each shows the
            // same prompt instead of opening its screen.
            if (vm.hasWallet) {
                startActivity(Intent(this, NewBillActivity::class.java))
            } else {
                showOpenWalletDialog()
            }
        }
        //消费账单设置
        findViewById<LinearLayout>(R.id.bill_set).onClick {
            if (vm.hasWallet) {
                startActivity(Intent(this, NewBillSettingActivity::class.java))
            } else {
                showOpenWalletDialog()
            }
        }


        //支付密码
        findViewById<LinearLayout>(R.id.bill_pay_pwd).onClick {
            if (vm.hasWallet) {
                startActivity(Intent(this, PayPasswordSetActivity::class.java))
            } else {
                showOpenWalletDialog()
            }
        }

        // 蓝票密码
        findViewById<LinearLayout>(R.id.account_blueticket_pwd).onClick {
            startActivity(Intent(this, BlueTicketPwdSetActivity::class.java))
        }

        // 观察微信绑定结果
        viewModel.bindResult.observe(this) { success ->
            if (success) {
                // A true result is reported as a successful bind and a false one as a successful
                // unbind; either way the status is then re-read from the cache, which calls
                // loadWxBindInfo only if an openid is still present.
                ToastUtil.show(getString(R.string.bind_sucess))
            } else {
                ToastUtil.show(getString(R.string.unbind_success))
            }
            refreshWxBindStatus()
        }
        // A null info hides the avatar and shows the unbound label; otherwise the nickname
        // replaces the label and the head image is loaded into the avatar.
        viewModel.wxBindInfo.observe(this) { wxBindInfo ->
            if (wxBindInfo != null) {
                findViewById<TextView>(R.id.wechat_bind_status).text = wxBindInfo.wxNickName
                findViewById<ImageView>(R.id.wechat_avatar).show()
                //加载头像
                ImageLoader.loadHeadImage(findViewById<ImageView>(R.id.wechat_avatar), wxBindInfo.wxHeadUrl)
            } else {
                findViewById<ImageView>(R.id.wechat_avatar).hide()
                findViewById<TextView>(R.id.wechat_bind_status).text = "未绑定"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume keeps hasWallet current after returning from the
        // wallet-opening flow that showOpenWalletDialog starts.
        vm.refreshWalletState(isRefresh = false)
    }

    //刷新微信绑定状态
    private fun refreshWxBindStatus() {
        // When bound, the label is filled later by the wxBindInfo observer; when not, it is set
        // directly here.
        if (accessIsWxBound()) {
            // 查询已绑定的微信信息
            viewModel.loadWxBindInfo()
        } else {
            findViewById<TextView>(R.id.wechat_bind_status).text = "未绑定"
        }
    }

    //是否绑定微信
    private fun accessIsWxBound(): Boolean {
        val wxOpenId = UserCache.getInstanceLazy().getUser().wxOpenId
        // A null openid and an empty one both count as unbound.
        return !wxOpenId.isNullOrEmpty()
    }

    //打开钱包提示弹窗
    private fun showOpenWalletDialog() {
        DialogManager.createConfirmDialog(
            this,
            "提示",
            "当前尚未开通钱包",
            "取消",
            "前往开通"
        ) {
            //前往开通钱包
            NewWalletActivity.Launcher.checkAttestation(this)
        }
    }

}
