/*
 * A settings menu screen in which each row opens another screen, and the logout row asks for
 * confirmation before logging out. It extends BaseTitleActivity and fills in its hooks: the layout
 * ID, click handlers for the rows, the status-bar options and the title bar. The only state it
 * holds is a CacheClearViewModel, and only the logout path uses it.
 */
package com.draneria.xxw.snas.set

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.attestation.AttestationInfoActivity
import com.draneria.xxw.snas.login.SwitchAccountActivity
import com.draneria.xxw.snas.me.PrivacyActivity
import com.draneria.xxw.snas.privacyf.PrivacyFriendCheckPwdActivity
import com.draneria.xxw.snas.util.DialogManager
import app.net.BaseTitleActivity
import app.net.CacheClearViewModel
import app.net.clicksFn

class MoreSettingActivity : BaseTitleActivity() {

    /**
     * Lazy, and read only inside the logout dialog's callback, so the ViewModel is not fetched
     * until the user confirms logout for the first time.
     */
    private val vm by lazy {
        getViewModel<CacheClearViewModel>(
            this,
            CacheClearViewModel::class.java
        )
    }

    private fun loginOut() {
        // Clicking the logout row only shows the dialog. The logout request is made inside the
        // callback passed to it, not on the click itself.
        DialogManager.createConfirmDialog(
            this,
            text = "确定要退出登录吗?", negativeText = "取消", positiveText = "退出登录"
        ) {
            vm.logout()
        }
    }

    /**
     * Each lookup expects a TextView with that ID in activity_more_setting. A missing ID or a view
     * of another type fails here, before any click can happen.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.aboutus).clicksFn {
            startActivity(Intent(this@MoreSettingActivity, AboutActivity::class.java))
        }
        findViewById<TextView>(R.id.feedback).clicksFn {
            startActivity(Intent(this@MoreSettingActivity, FeedBackActivity::class.java))
        }
        findViewById<TextView>(R.id.comm_setting).clicksFn {
            startActivity(Intent(this@MoreSettingActivity, SetActivity::class.java))
        }
        findViewById<TextView>(R.id.privacy_setting).clicksFn {
            startActivity(Intent(this@MoreSettingActivity, PrivacyActivity::class.java))
        }
        findViewById<TextView>(R.id.realname_auth).clicksFn {
            startActivity(Intent(this@MoreSettingActivity, AttestationInfoActivity::class.java))
        }
        findViewById<TextView>(R.id.safe_setting).clicksFn {
            startActivity(
                Intent(
                    this@MoreSettingActivity,
                    NewAccountSafeActivity::class.java
                )
            )
        }
        findViewById<TextView>(R.id.switch_account).clicksFn {
            startActivity(
                Intent(
                    this@MoreSettingActivity,
                    SwitchAccountActivity::class.java
                )
            )
        }
        findViewById<TextView>(R.id.logout).clicksFn {
            loginOut()
        }

        findViewById<TextView>(R.id.privacy_friend_setting).clicksFn {
            // This row opens its screen through PrivacyFriendCheckPwdActivity.launch instead of a
            // plain Intent like the other rows.
            PrivacyFriendCheckPwdActivity.launch(this)
        }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // The flag is set after super, so the base defaults still apply and the base call cannot
        // undo swipe-back.
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // The title bar's click listener hands off to onBackPressed, so it follows the same path
        // as the system back action.
        titleBar.setCenterText("更多设置").setOnViewClickListener {
            onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_more_setting
    }
}
