/*
 * Takes a phone and a reason, checks that both are filled, then posts them with appealType to
 * AccountApi2.appeal. The call runs on an io thread and its answer is handled on the main thread,
 * where success closes the screen. Subclasses change the kind of appeal by overriding appealType,
 * and they adjust the texts after calling super.initViews.
 */
package com.draneria.xxw.snas.set

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.net.AccountApi2
import app.net.BaseNetObserver
import app.net.BaseTitleActivity
import app.net.LoadingController
import app.net.ViewClickUtil
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The appeal of a blocked account (from the log-in screen's block notice): the phone ("phone"
 * extra) and the reason go to the backend, which marks the block as appealed.
 */
open class AccountAppealActivity : BaseTitleActivity() {

    /** The backend's appeal type: 1 a blocked account, 2 a ban on sending messages. */
    open val appealType = 1

    override fun getLayoutId() = R.layout.activity_appeal

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("账号申诉").setOnViewClickListener { finish() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // "days" is optional: 0 or a missing extra gives the hint without a count, while 3 gives a
        // hint naming 3 days.
        val days = intent.getIntExtra("days", 0)
        findViewById<TextView>(R.id.tvAppealHint).text = if (days > 0) "账号已被封禁${days}天，请填写申诉理由" else "账号已被封禁，请填写申诉理由"
        // A missing "phone" extra leaves the field empty for the user to type in.
        findViewById<EditText>(R.id.etAppealPhone).setText(intent.getStringExtra("phone"))
        ViewClickUtil.click(findViewById(R.id.tvAppealSubmit)) { submit() }
    }

    private fun submit() {
        val phone = findViewById<EditText>(R.id.etAppealPhone).text.toString().trim()
        val reason = findViewById<EditText>(R.id.etAppealReason).text.toString().trim()
        // The phone is checked before the reason; each one stops the submit with its own hint.
        if (phone.isEmpty()) return showToast("请输入手机号")
        if (reason.isEmpty()) return showToast("请填写申诉理由")
        showLoading()
        // The map keys are the backend's field names; type comes from the overridable property, so
        // MessageAppealActivity sends 2 here.
        Net.getInstanceLazy().createService(AccountApi2::class.java)
            .appeal(mapOf("type" to appealType, "phoneNo" to phone, "content" to reason))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(this@AccountAppealActivity as LoadingController) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    // The loading indicator shown before the call is dismissed explicitly on
                    // success before the screen finishes.
                    dismissLoading()
                    showToast("申诉已提交")
                    finish()
                }
            })
    }
}
