/*
 * Shows the Alipay account's avatar and nickname on a swipe-back screen whose title bar shows the
 * activity title and finishes on click. initViews subscribes to the view model's userInfo LiveData
 * before asking it to fetch, so every value it posts, including null, redraws the two views.
 */
package com.draneria.xxw.snas.wallet.alipay

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.ImageLoader
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.AlipayUserInfo

class AliPayInfoActivity : BaseTitleActivity() {
    private val viewModel by lazy {
        getViewModel(this, AliPayInfoVM::class.java)
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString()).setOnViewClickListener{ onBackClicked(it) }
    }

    override fun getLayoutId(): Int = R.layout.activity_alipay_info

    override fun initViews(savedInstanceState: Bundle?) {
        // The observer is bound to this activity's lifecycle and is registered before the fetch,
        // so the result set by getAlipayUserInfo reaches updateUserInfo.
        viewModel.userInfo.observe(this, {
            updateUserInfo(it)
        })
        viewModel.getAlipayUserInfo()
    }

    private fun updateUserInfo(info: AlipayUserInfo?) {
        // A null info falls back to empty strings, so the avatar and name are reset instead of
        // keeping earlier content.
        ImageLoader.loadAvatar(findViewById<ImageView>(R.id.icon), info?.getAvatar() ?: "")
        findViewById<TextView>(R.id.nick_name).text = info?.getNickName() ?: ""
    }

    private fun onBackClicked(v: View) {
        finish()
    }
}
