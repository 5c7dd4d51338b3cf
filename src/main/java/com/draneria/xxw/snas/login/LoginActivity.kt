/*
 * Signs the user in by SMS code, password or a WX account, and shows ban notices when the account
 * is blocked. Input is validated in the click handler, the JPush registration ID is awaited, and
 * then LoginViewModel is asked to log in. Results come back through LiveData observers registered
 * in initViews: bind-phone checks, error codes and block info. The WX profile fields and the last
 * submitted phone are held in activity fields between a request and its callback. The isCodeLogin
 * flag decides which views are shown and how the secret field is sent.
 */
package com.draneria.xxw.snas.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cn.jpush.android.api.JPushInterface
import com.draneria.im.im_core.message.UserBlockMessage
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.SpanUtils
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.isPhoneNumber
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.util.showIf
import com.draneria.im.xxcore.widget.DrawableTextView
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.UserBlockInfo
import com.draneria.xxw.snas.bean.WXUser
import com.draneria.xxw.snas.main.BindPhoneDialog
import com.draneria.xxw.snas.register.RegisterActivity
import com.draneria.xxw.snas.register.RegisterAgreementActivity
import com.draneria.xxw.snas.set.AccountAppealActivity
import com.draneria.xxw.snas.set.ResetPasswordActivity
import com.draneria.xxw.snas.util.DialogManager
import com.tencent.mmkv.MMKV
import app.net.AppContext
import app.net.BaseActivity2
import app.net.BaseViewModel2
import app.net.ChatActionListener
import app.net.KeyboardUtil
import app.net.LoginViewModel
import app.net.PasswordToggle
import app.net.ToastUtil
import app.net.ViewClickUtil
import app.net.WxAuthHelper
import app.net.startCountdown
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

open class LoginActivity : BaseActivity2(), View.OnClickListener {

    /**
     * Read from the launching intent, defaulting to false. It shows the close button, is forwarded
     * to RegisterActivity, and is passed as isRelogin/isAdd to every login call.
     */
    private val isAdd: Boolean by lazy { intent.getBooleanExtra("isAdd", false) }
    /**
     * When present, initViews runs the ban handling at once with this message's type.
     */
    private val blockMsg: UserBlockMessage? by lazy {
        intent.getParcelableExtra<UserBlockMessage?>("blockMsg")
    }

    /**
     * Phone used for the block-info lookup. It is set on a login tap and, for a blockMsg launch,
     * from the remembered username.
     */
    private var phone: String? = null
    /**
     * The WX profile fields are stored by onWxUserSelected and read later when bindCodeLive
     * answers, because the view model result arrives asynchronously.
     */
    private var headUrl: String? = null
    private var isProcessing: Boolean = false
    private var wxNickname: String? = null
    private var openId: String? = null
    private var unionId: String? = null
    // true 为验证码登录，false 为密码登录
    private var isCodeLogin = true

    companion object {
        /**
         * MMKV key whose stored value pre-fills the phone field. An empty string is used when
         * nothing is stored.
         */
        const val LAST_USERNAME_KEY = "lastUsername"
    }

    /**
     * LoginViewModel handles login, bind-phone checks and block info, while the base view model
     * only sends SMS codes.
     */
    private val viewModel by lazy { getViewModel(this, LoginViewModel::class.java) }
    private val codeViewModel by lazy { getViewModel(this, BaseViewModel2::class.java) }

    /**
     * Observers are registered here, before the blockMsg branch at the end, so a block-info fetch
     * started there still has blockInfoLive observed.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        updateLoginTypeViews()
        // Clears the cached logged-in flag so a user arriving on this screen is treated as signed
        // out.
        if (UserCache.getInstanceLazy().getUser().isLoggedIn()) {
            UserCache.getInstanceLazy().getUser().setLoggedIn(false)
        }

        // The close button is visible only when isAdd is true.
        findViewById<ImageView>(R.id.tvClose).showIf(isAdd)
        ViewClickUtil.setOnClick(findViewById<ImageView>(R.id.tvClose)) { finish() }
        //点击事件
        ViewClickUtil.bindClick(findViewById<TextView>(R.id.register), bindToLifecycle(), this)
        ViewClickUtil.bindClick(findViewById<TextView>(R.id.getSign), bindToLifecycle(), this)
        ViewClickUtil.bindClick(findViewById<TextView>(R.id.forget_password), bindToLifecycle(), this)
        ViewClickUtil.bindClick(findViewById<DrawableTextView>(R.id.loginWechat), bindToLifecycle(), this)
        ViewClickUtil.bindClick(findViewById<TextView>(R.id.login), bindToLifecycle(), this)
        ViewClickUtil.bindClick(findViewById<TextView>(R.id.switch_login_type), bindToLifecycle(), this)

        (findViewById<CheckBox>(R.id.pwd_cb)).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The checkbox toggles visibility of the secret field, but it is only shown in
                // password mode.
                PasswordToggle.showPassword(findViewById<EditText>(R.id.auth_code))
            } else {
                PasswordToggle.hidePassword(findViewById<EditText>(R.id.auth_code))
            }
        }

        // 加载上次记住的用户名
        val lastUsername = MMKV.defaultMMKV().decodeString(LAST_USERNAME_KEY, "")
        val phoneEt = findViewById<EditText>(R.id.phone)
        // A non-empty switchPhone extra is applied afterwards, so it overrides the remembered
        // username.
        phoneEt.setText(lastUsername)

        // 协议默认不勾选
        findViewById<CheckBox>(R.id.privacy).isChecked = false

        val switchPhone = intent?.getStringExtra("switchPhone")
        if (!switchPhone.isNullOrEmpty()) {
            phoneEt.setText(switchPhone)
        }

        // 设置协议链接
        SpanUtils.with(findViewById<CheckBox>(R.id.privacy))
            .append("请先阅读并同意")
            .setForegroundColor(Color.parseColor("#252525"))
            .append("《用户协议》")
            .setClickSpan(object : ClickableSpan() {
                // Type 1 opens the user agreement page; the second span passes 2 for the privacy
                // policy.
                override fun onClick(widget: View) {
                    startToAgreement(1)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(R.color.main_color2)
                    ds.isUnderlineText = true
                }
            })
            .append("和")
            .setForegroundColor(Color.parseColor("#252525"))
            .append("《隐私政策》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startToAgreement(2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(R.color.main_color2)
                    ds.isUnderlineText = true
                }
            })
            .create()

        SpanUtils.with(findViewById<TextView>(R.id.register))
            .append("没有账号，请先")
            .append("注册")
            .setBold()
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(Intent(this@LoginActivity, RegisterActivity::class.java).putExtra("isAdd", isAdd))
                }
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(R.color.main_color2)
                }
            })
            .create()

        // A true result starts the countdown on the get-code button, giving the colours and the
        // get_auth_code text. False or null does nothing.
        codeViewModel.sendCodeResult.observe(this) { show ->
            if (show == true) {
                val codeSend = findViewById<TextView>(R.id.getSign)
                codeSend?.let {
                    it.startCountdown(
                        bindUntilDestroy(),
                        ContextCompat.getColor(this, R.color.main_color2),
                        ContextCompat.getColor(this, R.color.main_color2),
                        getString(R.string.get_auth_code)
                    )
                }
            }
        }

        // Login error codes are routed into the same ban handling used for blockMsg.
        viewModel.errorCodeLive.observe(this) { type ->
            handleBlockType(type)
        }

        // Answer to checkBindPhone. 0 logs in with the stored WX fields and no phone or code. 1
        // opens a non-cancelable BindPhoneDialog whose confirm callback supplies phone, code and
        // invite code. Any other value only shows an error toast.
        viewModel.bindCodeLive.observe(this) { loginType ->
            when(loginType) {
                0 ->{
                    wechatLogin(null,null,openId, unionId, headUrl, wxNickname,isAdd)
                }
                1 ->{
                    val dialog = BindPhoneDialog()
                    dialog.setCancelable(false)
                    dialog.confirmCallback = { phone, code, inviteCode ->
                        wechatLogin(phone, code, openId, unionId, headUrl, wxNickname, isAdd, inviteCode = inviteCode)
                    }
                    dialog.showDialog(supportFragmentManager)
                }
                else -> showToast("数据错误")
            }
        }

        // Arrives after handleBlockType asked for type-1 details, so the dialog is always shown as
        // type 1 with the fetched info.
        viewModel.blockInfoLive.observe(this) { it ->
            showBlockDialog(1, it)
        }

        //处理被封消息
        blockMsg?.let {
            // The fetch in handleBlockType reads the phone field, so it must be set before the
            // call. It takes the stored username, not switchPhone.
            phone = lastUsername
            handleBlockType(it.type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * The flags are set before super so the base class applies them.
     */
    override fun initStatusBarData(statusBarData: StateBarData) {
        statusBarData.swipeBack = true
        statusBarData.fullscreen = true
        statusBarData.fitSystemWindows = false
        statusBarData.contentViewFull = true
        statusBarData.dark = true
        super.initStatusBarData(statusBarData)
    }

    /**
     * Dispatch compares the clicked view against each looked-up view by identity.
     */
    override fun onClick(v: View?) {
        when {
            v == findViewById<TextView>(R.id.register) -> {
                // Like the register span, this entry point forwards isAdd.
                startActivity(Intent(this, RegisterActivity::class.java).putExtra("isAdd", isAdd))
            }
            // Checks run in order: empty phone, empty secret (the message depends on the mode),
            // then the agreement checkbox. The first failure returns with a toast.
            v == findViewById<TextView>(R.id.login) -> {
                KeyboardUtil.hideKeyboard(this, findViewById(R.id.auth_code))
                val phone = findViewById<EditText>(R.id.phone).text.toString().trim()
                val pwd = findViewById<EditText>(R.id.auth_code).text.toString().trim()
                if ("" == phone) {
                    ToastUtil.show(this, resources.getString(R.string.please_import_right_phone))
                    return
                }
                if ("" == pwd) {
                    ToastUtil.show(this, if(isCodeLogin) "请输入验证码" else "请输入密码")
                    return
                }
                // 是否已同意协议
                if (!findViewById<CheckBox>(R.id.privacy).isChecked) {
                    ToastUtil.show(this, "请先阅读并接受服务和隐私相关条款")
                    return
                }

                // Saved so a later block error can fetch details for this phone.
                this.phone = phone

                // On the timeout path the progress is dismissed here; on success it is left for
                // the login flow.
                showProgress()
                lifecycleScope.launch {
                    var jpushId: String? = null
                    // 初始化极光推送，最多等待10秒获取注册ID
                    withContext(Dispatchers.IO) {
                        App.getInstance().initJPush()

                        // Polls the registration ID about once a second. If 10,000 ms pass,
                        // withTimeoutOrNull cancels the loop. jpushId keeps its last read value,
                        // so the empty check below decides the result.
                        withTimeoutOrNull(10000) {
                            jpushId = JPushInterface.getRegistrationID(AppContext.getInstance())
                            while (jpushId.isNullOrEmpty()) {
                                jpushId = JPushInterface.getRegistrationID(AppContext.getInstance())
                                delay(1000)
                            }
                        }
                    }

                    withContext(Dispatchers.Main) {
                        if (jpushId.isNullOrEmpty()) {
                            dismissProgress()
                            showToast("应用初始化中，请稍后再试...")
                        } else {
                            doLogin(phone, pwd)
                        }
                    }
                }

            }
            v == findViewById<TextView>(R.id.forget_password) -> {
                startActivity(Intent(this, ResetPasswordActivity::class.java))
            }
            // Empty input and invalid format get separate toasts. Only a valid number reaches
            // sendCode, and a true sendCodeResult later starts the countdown.
            v == findViewById<TextView>(R.id.getSign) -> {
                val phone = findViewById<EditText>(R.id.phone).text.toString().trim()
                val isPhone = isPhoneNumber(phone)

                when {
                    phone.isEmpty() -> {
                        showToast("${getString(R.string.input_phone)}")
                    }
                    !isPhone -> {
                        showToast("${resources.getString(R.string.error_phone)}")
                    }
                    else -> {
                        codeViewModel.sendCode(phone, 2)
                    }
                }
            }
            v ==  findViewById<DrawableTextView>(R.id.loginWechat) -> {
                onWechatLoginClick()
            }
            // Toggles the mode. The get-code button shows only in code mode and forget-password
            // only in password mode. Then updateLoginTypeViews reconfigures the input field.
            v == findViewById<TextView>(R.id.switch_login_type) -> {
                if (isCodeLogin) {
                    isCodeLogin = false
                    findViewById<TextView>(R.id.switch_login_type).text = "短信登录"
                    findViewById<EditText>(R.id.auth_code).hint = "请输入密码"
                    findViewById<TextView>(R.id.getSign).hide()
                    findViewById<TextView>(R.id.forget_password).show()
                } else {
                    isCodeLogin = true
                    findViewById<TextView>(R.id.switch_login_type).text = "密码登录"
                    findViewById<EditText>(R.id.auth_code).hint = "请输入验证码"
                    findViewById<TextView>(R.id.getSign).show()
                    findViewById<TextView>(R.id.forget_password).hide()
                }
                updateLoginTypeViews()
            }
        }
    }

    /**
     * Same agreement gate as the login button, so WX auth never starts without consent.
     */
    private fun onWechatLoginClick() {
        if (!findViewById<CheckBox>(R.id.privacy).isChecked) {
            ToastUtil.show(this,"请先阅读并接受服务和隐私相关条款")
            return
        }
        WxAuthHelper.login(this, object : ChatActionListener {
            override fun onWxAuthError(errorMsg: String) {
                // An empty error message ends the flow silently.
                if (errorMsg.isNotEmpty()) {
                    showToast(errorMsg)
                }
            }
            override fun onWxUserSelected(wxUser: WXUser) {
                this@LoginActivity.headUrl = wxUser.headimgurl
                this@LoginActivity.openId = wxUser.openid
                this@LoginActivity.unionId = wxUser.unionid
                this@LoginActivity.wxNickname = wxUser.nickname
                // The reply comes back on bindCodeLive, which then calls wechatLogin with the
                // fields stored just above.
                viewModel.checkBindPhone(openId)
            }
        })
    }

    /**
     * Code mode sends the code as typed. Password mode sends pwd.encodeText() and sets isPwdLogin.
     * The two nulls fill the openId/unionId positions that wechatLogin uses.
     */
    private fun doLogin(phone: String?, pwd: String?) {
        if (isCodeLogin) {
            viewModel.login(phone, pwd, null, null, isRelogin = isAdd)
        } else {
            viewModel.login(phone, pwd?.encodeText(), null, null, isRelogin = isAdd, isPwdLogin = true)
        }
    }

    /**
     * Type 1 needs the fetched details first, and the dialog follows via blockInfoLive. Every
     * other type, including null, shows the dialog immediately without info.
     */
    private fun handleBlockType(type: Int?) {
        when (type) {
            1 -> {
                viewModel.fetchUserBlockInfo(phone ?: "")
            }
            else -> {
                showBlockDialog(type)
            }
        }
    }

    /**
     * For type 1 with info, timeStr becomes the day count plus a suffix. For example, days = 7
     * gives "7天" (length 2), so the highlight spans 12 to 14, right after the 12-character prefix.
     * Without info, the default text and a null timeInfo are used.
     */
    private fun showBlockDialog(type: Int?, userBlockInfo: UserBlockInfo? = null) {
        // 1 为临时封禁，其余为永久封禁

        //封禁时间信息
        var timeStr = "暂时封禁"
        var timeInfo: String? = null
        if (type == 1) {
            userBlockInfo?.let{
                timeInfo = "\n封禁时间：" + it.startTime + "\n解封时间：" + it.endTime + "\n"
                timeStr = it.days.toString() + "天"
            }
        } else {
            timeStr = "永久封禁"
        }

        val spannable: SpannableStringBuilder
        val start: Int
        val end: Int
        //设置部分字体颜色
        if (type == 1) {
            if (userBlockInfo?.appealStatus == 1) {
                spannable = SpannableStringBuilder("账号因违规行为被系统封禁$timeStr${timeInfo}如您需提前解封请点击下方去申诉,"+"请规范使用账号,共建绿色平台。")
                start = 12
                end = start + timeStr.length
            } else {
                spannable = SpannableStringBuilder("账号因违规行为被系统封禁$timeStr$timeInfo"+"请规范使用账号,共建绿色平台。")
                start = 12
                end = start + timeStr.length
            }
            spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color2)),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            spannable = SpannableStringBuilder("账号因严重违规被系统$timeStr，不可解封。"+"请规范使用账号，共建绿色平台。")
            // The prefix is 10 characters, so the highlight covers exactly timeStr. With
            // timeStr "永久封禁" (length 4), the range is 10 to 14.
            start = 10
            end = start + timeStr.length
            spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.red)),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 可申诉时显示去申诉按钮
        if (userBlockInfo != null && userBlockInfo.appealStatus == 1) {
            DialogManager.createConfirmDialog(
                this,
                "提示",
                spannable,
                "关闭",
                "去申诉"
            ) {
                val intent = Intent(this, AccountAppealActivity::class.java)
                intent.putExtra("days", userBlockInfo.days)
                // The appeal screen gets the phone field's current text and the ban's days, not
                // the stored phone field.
                val phone = findViewById<EditText>(R.id.phone).text.toString().trim()
                intent.putExtra("phone", phone)
                startActivity(intent)
            }
        } else {
            DialogManager.createConfirmDialog(
                this,
                "提示",
                spannable,
                positiveText = "关闭"
            )
        }
    }

    /**
     * Performs the same JPush wait as the login button, then passes every argument to
     * viewModel.login in that order. isPwd defaults to false, and inviteCode is only set by the
     * bind-phone dialog.
     */
    private fun wechatLogin(phoneNo: String?, code: String?, wxOpenId: String?, unionid: String?, headUrl: String? = "", name: String? = "", isAdd: Boolean, isPwd: Boolean  = false, inviteCode: String? = null) {
        lifecycleScope.launch {
            // 确认极光ID可用，最多等待10秒
            var jpushId: String? = null
            withContext(Dispatchers.IO) {
                App.getInstance().initJPush()

                withTimeoutOrNull(10000) {
                    jpushId = JPushInterface.getRegistrationID(AppContext.getInstance())
                    while(jpushId.isNullOrEmpty()) {
                        jpushId = JPushInterface.getRegistrationID(AppContext.getInstance())
                        delay(1000)
                    }
                }
            }

            withContext(Dispatchers.Main) {
                if (jpushId.isNullOrEmpty()) {
                    dismissProgress()
                    showToast("应用初始化中，请稍后再试...")
                } else {
                    viewModel.login(phoneNo, code, wxOpenId, unionid, headUrl, name, isAdd, isPwd, inviteCode)
                }
            }
        }
    }

    /**
     * Code mode hides the visibility checkbox, configures the field with setCodeInput(…, 6) and
     * shows plain text. Password mode shows the checkbox, uses setPasswordInput(…, 12) and hides
     * the text.
     */
    private fun updateLoginTypeViews() {
        if (isCodeLogin) {
            // 验证码登录模式
            findViewById<CheckBox>(R.id.pwd_cb).hide()
            PasswordToggle.setCodeInput(findViewById<EditText>(R.id.auth_code), 6)
            // 明文显示
            PasswordToggle.showPassword(findViewById<EditText>(R.id.auth_code))
        } else {
            // 密码登录模式
            findViewById<CheckBox>(R.id.pwd_cb).show()
            PasswordToggle.setPasswordInput(findViewById<EditText>(R.id.auth_code), 12)
            // 密码隐藏
            PasswordToggle.hidePassword(findViewById<EditText>(R.id.auth_code))
        }
    }

    /**
     * Both agreement spans pass their own type, so the default 0 is never used here.
     */
    private fun startToAgreement(type: Int = 0) {
        val intent = Intent(this, RegisterAgreementActivity::class.java)
        intent.putExtra("type", type)
        startActivity(intent)
    }
}
