/*
 * Shows a switch and a settings row for the privacy password. The switch starts on when the cached
 * user has a non-empty privacyPassword, and the row follows the switch in style and clickability.
 * The row opens PrivacyFriendSetPwdActivity. initViews seeds the switch before it attaches the
 * listener, so seeding never reaches onSwitchChanged. When the user turns the switch off, the
 * password is cleared in UserCache and through the view model. Turning it on only re-enables the
 * row and stores nothing, so unless a password is then set, the switch opens off next time.
 */
package com.draneria.xxw.snas.privacyf

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.net.BaseTitleActivity
import app.net.PrivacyPwdViewModel
import app.net.ViewClickUtil
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/**
 * 设置私密口令
 */
class PrivacyFriendPwdActivity : BaseTitleActivity() {

    /**
     * Created lazily on first use, which in this screen only happens when the user switches off.
     */
    private val viewModel by lazy {
        getViewModel(this, PrivacyPwdViewModel::class.java)
    }

    private fun onSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // isPressed is true only while the user is touching the switch, so checked changes made
        // from code are ignored here.
        if (buttonView.isPressed) {
            updateItemState(isChecked)
            if (!isChecked) {
                // 关闭开关时清空口令
                UserCache.getInstanceLazy().user.privacyPassword = ""
                viewModel.setPrivacyPassword("")
            }
        }
    }
    
    /**
     * 更新设置项的点击状态和样式
     */
    private fun updateItemState(enabled: Boolean) {
        // Enabled gives black text and the normal arrow; disabled greys both out and makes the row
        // not clickable.
        if (enabled) {
            findViewById<ConstraintLayout>(R.id.layout_set).isClickable = true
            findViewById<TextView>(R.id.tvSetTitle).setTextColor(getColor(R.color.black_87))
            findViewById<ImageView>(R.id.ivSetArrow).setImageResource(R.mipmap.ic_arrow_right_new)
        } else {
            findViewById<ConstraintLayout>(R.id.layout_set).isClickable = false
            findViewById<TextView>(R.id.tvSetTitle).setTextColor(getColor(R.color.color_BBBBBB))
            findViewById<ImageView>(R.id.ivSetArrow).setImageResource(R.mipmap.ic_arrow_next_disable)
        }
    }


    override fun getLayoutId() = R.layout.activity_privacy_friend_pwd

    override fun initStatusBarData(data: StateBarData) {
        super.initStatusBarData(data)
        data.swipeBack = true
    }

    override fun initViews(state: Bundle?) {
        ViewClickUtil.click(findViewById(R.id.layout_set)) {
            // 跳转到设置密码页面
            startActivity(Intent(this, PrivacyFriendSetPwdActivity::class.java))
        }
        // 根据本地缓存初始化开关状态
        findViewById<Switch>(R.id.switchCode).isChecked = !UserCache.getInstanceLazy().user.privacyPassword.isNullOrEmpty()
        findViewById<Switch>(R.id.switchCode).setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchChanged(buttonView, isChecked)
        }
        // 初始化时更新设置项状态
        updateItemState(findViewById<Switch>(R.id.switchCode).isChecked)
    }

    override fun initTitleBar(bar: MultipleTitleBar) {
        // Any view click the title bar reports goes back, whichever view it was.
        bar.setCenterText("私密口令").setOnViewClickListener { v -> onBackPressed() }
    }
}
