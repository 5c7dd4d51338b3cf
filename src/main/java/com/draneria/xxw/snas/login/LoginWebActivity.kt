/*
 * Screen that confirms or refuses a web login identified by a uniqueKey passed in the starting
 * intent. On creation it asks LoginViewModel for the status of that key. The two buttons then
 * report back through the same view model, with status 2 for login and 1 for cancel.
 */
package com.draneria.xxw.snas.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.net.BaseTitleActivity
import app.net.LogUtil
import app.net.LoginViewModel
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_login_web.*

open class LoginWebActivity : BaseTitleActivity() ,View.OnClickListener {

    // This is null if the activity was launched without the extra; start always supplies it.
    private   val uniqueKey: String? by lazy { intent.getStringExtra("uniqueKey") }


    private val viewModel: LoginViewModel by lazy { getViewModel(this, LoginViewModel::class.java) }
    companion object {
        fun start(context: Context, uniqueKey: String) {
            LogUtil.logDebug("LoginWebActivity",uniqueKey)
            context.startActivity(Intent(context, LoginWebActivity::class.java).apply {
                putExtra("uniqueKey", uniqueKey)
            })
        }

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The key is read from the intent on this first access, before any button can be pressed.
        viewModel.fetchWebLoginStatus(uniqueKey)

        login.setOnClickListener(this);
        loginCancel.setOnClickListener(this);
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("网页版登陆")
            .setOnViewClickListener { view: View -> onBackClick(view) }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_web
    }

    // Clicks from any other view are ignored.
    override fun onClick(v: View?) {
        if(v == login){
            viewModel.updateWebLoginStatus(uniqueKey,2)
        }else if(v == loginCancel){
            viewModel.updateWebLoginStatus(uniqueKey,1)
        }
    }
}
