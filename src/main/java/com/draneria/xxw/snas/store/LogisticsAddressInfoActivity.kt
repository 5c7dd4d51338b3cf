/*
 * Shows a recipient's name, phone and address, taken from the "name", "phone" and "address" extras
 * of the launching Intent, and copies the address to the clipboard when the confirm button is
 * pressed. Each extra is read once, lazily, the first time it is accessed. A missing extra gives
 * null, which leaves its TextView empty. The title bar shows a fixed heading and closes the page
 * only for the left icon.
 */
package com.draneria.xxw.snas.store

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class LogisticsAddressInfoActivity : BaseTitleActivity() {

    private val nameLazy by lazy { intent.getStringExtra("name") }
    private val phoneLazy by lazy { intent.getStringExtra("phone") }
    private val addressLazy by lazy { intent.getStringExtra("address") }
    private fun getName() = nameLazy
    private fun getPhone() = phoneLazy
    private fun getAddress() = addressLazy

    private fun onBackClicked(v: View) {
        // Only the left icon's id finishes the activity; clicks on any other title bar view are
        // ignored.
        when (v.id) {
            com.draneria.im.db.R.id.left_icon -> {
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_logistics_address_info
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val tvName = findViewById<TextView>(R.id.tvNickname)
        tvName.text = getName()
        val tvPhone = findViewById<TextView>(R.id.tvPhone)
        tvPhone.text = getPhone()
        val tvAddress = findViewById<TextView>(R.id.tvAddress)
        tvAddress.text = getAddress()

        val btnConfirm = findViewById<Button>(R.id.btn_confirm)
        ViewClickUtil.setOnClick(btnConfirm){
            // Puts the address on the clipboard as plain text, replacing whatever clip was there
            // before.
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", getAddress())
            clipboard.setPrimaryClip(clip)
            showToast("地址已复制到剪贴板")
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("收货信息")
            .setOnViewClickListener { v: View ->
                onBackClicked(v)
            }
    }
}
