/*
 * Lets the user pick a sex and returns it to the caller. initViews preselects rbMan when the
 * incoming EXTRA_SEX equals the localized male string. The title bar's confirm text sends back the
 * chosen localized string under the same key with RESULT_OK. Going back leaves without setting a
 * result.
 */
package com.draneria.xxw.snas.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

import kotlinx.android.synthetic.main.activity_editsex.*

import app.net.BaseTitleActivity

class EditSexActivity : BaseTitleActivity() {
    override fun initViews(savedInstanceState: Bundle?) {
        // Compared with the localized string, so callers must pass that same text; null or any
        // other value leaves rbMan unchecked.
        if (intent.getStringExtra(EXTRA_SEX) == getString(R.string.male)) {
            rbMan.isChecked = true
        }
    }

    companion object {
        const val EXTRA_SEX = "SEX"
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // Set after super, so this value is the one that stays.
        statusBarData.swipeBack = true
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_editsex
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setRightText(getString(R.string.ok)).setRightTextVisible(true).setOnViewClickListener {
        when (it.id) {
            com.draneria.im.db.R.id.left_icon, R.id.left_text -> onBackPressed()
            R.id.right_text -> {
                val intent = Intent()
                // Any state other than rbMan checked, including no button checked, yields the
                // female string.
                val sex = if (rgSex.checkedRadioButtonId == com.snas.xianxwu.R.id.rbMan) {
                    getString(R.string.male)
                } else {
                    getString(R.string.female)
                }
                intent.putExtra(EXTRA_SEX, sex)
                // The result carries the localized string, not a code, so the caller receives
                // display text.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
    }
}
