/*
 * Shows the app name and a fixed version label. It also acts as the click listener for the two
 * agreement links. Each link opens RegisterAgreementActivity with an integer "type" extra that
 * tells it which document to show.
 */
package com.draneria.xxw.snas.set

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.register.RegisterAgreementActivity

/**
 * 关于我们
 */
class AboutActivity : BaseTitleActivity(), View.OnClickListener {

    /**
     * The version label is a literal string rather than a string resource, and this is the lint
     * check being silenced.
     */
    @SuppressLint("SetTextI18n")
    override fun initViews(bundle: Bundle?) {
        findViewById<TextView>(R.id.tvAppName).text = getString(R.string.app_name)
        findViewById<TextView>(R.id.tvAppVersion).text = "版本号：1.3.8(200)"
        findViewById<TextView>(R.id.tvServerProtrol).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPrivacyProtection).setOnClickListener(this)
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        // swipeBack is set before the data reaches the superclass.
        statusBarData.swipeBack = true
        super.initStatusBarData(statusBarData)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("关于我们")
            .setOnViewClickListener { onBackPressed() }
    }

    /**
     * The clicked view is matched by looking each link up again with findViewById. The privacy
     * link sends type 2, the service link sends type 1, and any other view is ignored.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.tvPrivacyProtection)) {
            val intent = Intent(this, RegisterAgreementActivity::class.java)
            intent.putExtra("type", 2)
            startActivity(intent)
        } else if (v == findViewById<TextView>(R.id.tvServerProtrol)) {
            val intent = Intent(this, RegisterAgreementActivity::class.java)
            intent.putExtra("type", 1)
            startActivity(intent)
        }
    }
}
