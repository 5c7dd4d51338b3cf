/*
 * Shows one PhoneContact read from the "phoneContact" intent extra and lets the user send that
 * person an invitation by text message. The contact is kept in a field so the invite button, wired
 * up in the same initViews, can use it later.
 */
package com.draneria.xxw.snas.friend

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import app.net.BaseTitleActivity
import app.net.loadUriRoundedImage
import kotlinx.android.synthetic.main.activity_phone_contact_detail.*

class PhoneContactDetailActivity : BaseTitleActivity() {

    private var contact: PhoneContact? = null

    override fun initViews(savedInstanceState: Bundle?) {
        val phoneContact = intent.getParcelableExtra<PhoneContact>("phoneContact")
        this.contact = phoneContact
        phoneContact?.apply {
            tvName.text = name
            tvPhone.text = phone

            // The avatar is loaded only when a Uri exists; otherwise ivHead keeps whatever the
            // layout gives it.
            if (headUri != null){
                ivHead.loadUriRoundedImage(headUri)
            }

        }

        btnInvite.setOnClickListener {
            // ACTION_SENDTO with an smsto: Uri addresses the message to the contact's phone, and
            // sms_body fills in the invitation text.
            var intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact?.phone))
            intent.putExtra("sms_body", resources.getString(R.string.yaoqing_send_message))
            startActivity(intent)
        }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Any click in the title bar goes back, because the clicked view's id is not checked.
        titleBar.setCenterText(this.title.toString()).setOnViewClickListener {
            onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_contact_detail
    }
}
