/*
 * Lets the user set or change the privacy password stored on the cached user. The screen checks
 * whether a password is already cached and adapts to that. On confirm it validates the three input
 * fields, then sends either a first-time set or an old-and-new change through the view model. When
 * the view model's result arrives, it writes the new value into the cache and closes.
 */
package com.draneria.xxw.snas.privacyf

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.BaseTitleActivity
import app.net.PasswordToggle
import app.net.PrivacyPasswordViewModel
import app.net.ViewClickUtil
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class PrivacyFriendSetPwdActivity : BaseTitleActivity() {

    /**
     * Obtained lazily, so the first access is the observe call in initViews.
     */
    private val viewModel by lazy { getViewModel(this,PrivacyPasswordViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_friend_pwd_set
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A null or empty cached password means first-time setup, so the old-password row is
        // hidden; savePassword repeats this check to decide which request to send, and the two
        // checks must stay in step.
        if (TextUtils.isEmpty(UserCache.instance.user.privacyPassword)) {
            findViewById<LinearLayout>(R.id.old_pwd_layout).gone()
            findViewById<TextView>(R.id.tvSetTitle).text = "设置口令"
        }else{
            findViewById<LinearLayout>(R.id.old_pwd_layout).visible()
            findViewById<TextView>(R.id.tvSetTitle).text = "新的口令"
        }
        PasswordToggle.setToggleVisibility(findViewById<EditText>(R.id.old_pwd),View.GONE)
        PasswordToggle.setToggleVisibility(findViewById<EditText>(R.id.new_pwd),View.GONE)
        PasswordToggle.setToggleVisibility(findViewById<EditText>(R.id.new_pwd_confirm),View.GONE)
        ViewClickUtil.click(findViewById<TextView>(R.id.confirm)){
            savePassword()
        }
        // Any emission counts as success. The cache receives the trimmed text the new-password
        // field holds at that moment, so later visits to this screen show the old-password row.
        viewModel.resultLiveData.observe(this){ _ ->
            //更新本地信息
            UserCache.instance.user.privacyPassword = findViewById<EditText>(R.id.new_pwd).text.toString().trim()
            showToast("设置成功")
            finish()
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar){
        titleBar.setCenterText("设置口令")
            .setRightTextVisible(true).setRightText("忘记口令")
            .setRightTextColor(ContextCompat.getColor(this,R.color.main_color2))
            .setOnViewClickListener { view ->
                when(view.id){
                    com.draneria.im.db.R.id.left_icon -> finish()
                    // Opens the reset screen on top of this one without finishing it.
                    R.id.right_text ->{
                        startActivity(Intent(this,PrivacyFriendResetPwdActivity::class.java))
                    }
                }
            }
    }

    /**
     * Checks run in order and stop at the first failure: new empty, confirm empty, mismatch, then
     * length. So 'ab' with 'abc' reports a mismatch, while 'ab' twice reports the three-character
     * minimum.
     */
    private fun savePassword(){
        val oldPwd = findViewById<EditText>(R.id.old_pwd).text.toString().trim()
        val newPwd = findViewById<EditText>(R.id.new_pwd).text.toString().trim()
        val pwdConfirm = findViewById<EditText>(R.id.new_pwd_confirm).text.toString().trim()
        if (newPwd.isEmpty()){
            showToast("请输入新口令")
            return
        }
        if (pwdConfirm.isEmpty()){
            showToast("请输入确认口令")
            return
        }
        if (newPwd != pwdConfirm){
            showToast("两次口令输入不一样")
            return
        }
        if (newPwd.length < 3){
            showToast("口令长度不能小于3位")
            return
        }
        if (TextUtils.isEmpty(UserCache.instance.user.privacyPassword)) {
            //不用传旧密码
            viewModel.changePrivacyPassword(newPwd)
        }else{
            // The old password is only demanded once a password is cached and the new one has
            // passed every check above.
            if (oldPwd.isEmpty()){
                showToast("请输入旧口令")
                return
            }
            //更新密码
            val params = hashMapOf<String, Any>(
                "oldPrivacyPassword" to oldPwd,
                "privacyPassword" to newPwd,
            )
            // The change request carries both values in a map under the keys oldPrivacyPassword
            // and privacyPassword, while first-time setup sends the new value alone.
            viewModel.submitPrivacyPassword(params)
        }
    }

}
