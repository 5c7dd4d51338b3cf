/*
 * Collects a real name, an ID number and a payment password entered twice, then checks them and
 * submits them through RealNameViewModel. The payment password is sent only as its md532 hash.
 * Submission starts from the title bar's right text, and the left icon closes the screen. The
 * outcome comes back through the view model's resultLiveData, which initViews observes, and is
 * passed to onAuthResult. On success this posts an "auth_success" event, opens the result screen
 * with the name and ID number, and finishes. On failure it opens the result screen with the
 * message and keeps this form open so the user can retry.
 */
package com.draneria.xxw.snas.wallet.auth

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.EventBus
import app.net.EventMessage
import app.net.PasswordToggle
import app.net.RealNameViewModel
import app.net.clickWithDebounce
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.md532
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.DialogManager

class RealNameAuthActivity : BaseTitleActivity() {

    /**
     * Created lazily on first access, which happens in initViews when the result observer is
     * registered.
     */
    private val realNameVM: RealNameViewModel by lazy {
        getViewModel(this, RealNameViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_realname_auth

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString())
            .setRightTextSize(13)
            .setRightText("提交")
            .setRightTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
            .setRightTextVisible(true)
            .setOnViewClickListener { onBarClick(it) }
        // This cast throws unless the right text sits in a LinearLayout. The 15dp end margin keeps
        // the black button background away from the bar's edge.
        val params = titleBar.rightText.layoutParams as LinearLayout.LayoutParams
        params.marginEnd = DensityUtil.dp2px(15F)
        titleBar.rightText.setBackgroundResource(R.drawable.btn_comm_black)
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        val etIdCard = findViewById<EditText>(R.id.idcard)
        // Limits the ID number field to 20 characters.
        PasswordToggle.setMaxLength(etIdCard, 20)

        // 显示手机号提示
        val phone = UserCache.getInstanceLazy().user?.phone ?: ""
        // Hides digits at indices 3 to 6, so "13812345678" shows as "138****5678". A phone shorter
        // than 8 characters is shown in full, and the hint is left blank when there is no cached
        // user or phone.
        val maskPhone = StringBuilder(phone)
        if (maskPhone.length >= 8) {
            maskPhone.replace(3, 7, "****")
        }
        findViewById<TextView>(R.id.hint).text = "验证码将发送至$maskPhone"

        // 观察实名认证结果
        realNameVM.resultLiveData.observe(this, this::onAuthResult)

        // Both password fields are filled only through the dialog callback, which writes the
        // chosen password into the clicked field.
        val tvPassword = findViewById<TextView>(R.id.password)
        tvPassword.clickWithDebounce {
            DialogManager.createPasswordSetDialog(this@RealNameAuthActivity, "请输入支付密码") { pwd ->
                findViewById<TextView>(R.id.password).text = pwd
            }
        }
        val tvPasswordConfirm = findViewById<TextView>(R.id.password_confirm)
        tvPasswordConfirm.clickWithDebounce {
            DialogManager.createPasswordSetDialog(this@RealNameAuthActivity, "请输入支付密码") { pwd ->
                findViewById<TextView>(R.id.password_confirm).text = pwd
            }
        }
    }

    /**
     * Runs the checks in order on trimmed text, and the first failure shows its toast and returns
     * false. The two passwords are compared after trimming, and the ID number is only checked for
     * being non-empty.
     */
    private fun checkInput(): Boolean {
        val realName = findViewById<EditText>(R.id.name).text.toString().trim()
        val idcard = findViewById<EditText>(R.id.idcard).text.toString().trim()
        val payPwd = findViewById<TextView>(R.id.password).text.toString().trim()
        val payPwdConfirm = findViewById<TextView>(R.id.password_confirm).text.toString().trim()

        if (realName.isEmpty()) {
            showToast("请输入真实姓名")
            return false
        }
        if (idcard.isEmpty()) {
            showToast("请输入身份证号")
            return false
        }
        if (payPwd.isEmpty()) {
            showToast("请输入支付密码")
            return false
        }
        if (payPwdConfirm.isEmpty()) {
            showToast("请输入确认支付密码")
            return false
        }
        if (payPwd != payPwdConfirm) {
            showToast("两次密码输入不一样")
            return false
        }
        return true
    }

    /**
     * The fields are read again after checkInput passes. Only the first password is hashed and
     * sent, since the check has already confirmed that the confirmation matches it.
     */
    private fun onBarClick(view: View) {
        when (view.id) {
            com.draneria.im.db.R.id.left_icon -> finish()
            R.id.right_text -> {
                if (checkInput()) {
                    val realName = findViewById<EditText>(R.id.name).text.toString().trim()
                    val idcard = findViewById<EditText>(R.id.idcard).text.toString().trim()
                    val payPwdMd5 = findViewById<TextView>(R.id.password).text.toString().trim().md532()
                    realNameVM.submitRealName(realName, idcard, payPwdMd5)
                }
            }
        }
    }

    /**
     * The first value is the success flag, and the second is a message that may be null and is
     * forwarded only on failure.
     */
    private fun onAuthResult(pair: Pair<Boolean, String?>) {
        if (pair.first) {
            EventBus.getDefault().post(EventMessage("auth_success"))
            val idcard = findViewById<EditText>(R.id.idcard).text.toString().trim()
            val realName = findViewById<EditText>(R.id.name).text.toString().trim()
            startActivity(
                Intent(this, RealNameAuthResultActivity::class.java)
                    .putExtra("result", true)
                    .putExtra("idcard", idcard)
                    .putExtra("name", realName),
            )
            // Finishing on success means Back does not return to the filled form, while a failure
            // leaves the form in place.
            finish()
        } else {
            startActivity(
                Intent(this, RealNameAuthResultActivity::class.java)
                    .putExtra("result", false)
                    .putExtra("msg", pair.second),
            )
        }
    }
}
