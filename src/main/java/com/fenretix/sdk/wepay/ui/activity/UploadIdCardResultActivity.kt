/*
 * Shows the completion screen reached after a successful ID card upload from the user-info flow,
 * with buttons styled from Constants and a complete button that only closes the screen.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.graphics.Color
import android.widget.Button
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.ui.base.BaseActivity

class UploadIdCardResultActivity : BaseActivity() {

    var name = ""
    var isClick = false

    override fun setContentView() {
        setContentView(R.layout.webox_activity_upload_id_card_result)
        name = Constants.REALNAME
        findViewById<Button>(R.id.upload_id_card_result_complete).setBackgroundColor(Color.parseColor(Constants.buttonColor))
        findViewById<Button>(R.id.upload_id_card_result_complete).setTextColor(Color.parseColor(Constants.buttonTextColor))
        // Only finish() runs here, so the user returns to whatever activity is below in the back
        // stack.
        findViewById<Button>(R.id.upload_id_card_result_complete).setOnClickListener {
            finish()
        }
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text = "上传身份证"
    }
}
