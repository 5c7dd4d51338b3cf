/*
 * Walks the user through three pay-password entry steps on one screen: old password, new password,
 * then confirmation. The step field records where the user is, and after creation it changes only
 * through updateStep, which also clears the password box and swaps the hint text and button label.
 * The next button moves forward one step once the box holds exactly six characters. The back key
 * on the confirm step returns to the new-password step instead of leaving.
 */
package com.draneria.xxw.snas.wallet.paypassword

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.ViewClickUtil
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.PasswordEditText
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/**
 * 设置钱包密码页面
 */
class SetPayPasswordActivity : BaseTitleActivity(),View.OnClickListener {
    /**
     * These are the step codes stored in step; updateStep and onClick both branch on these values,
     * so a new step needs a case in each.
     */
    companion object{
        const val STEP_OLD_PASSWORD=1
        const val STEP_NEW_PASSWORD=2
        const val STEP_CONFIRM_PASSWORD=3
    }

    /**
     * The screen starts at the old-password step; initViews applies it again through updateStep so
     * the hint and button text match.
     */
    private var step = STEP_OLD_PASSWORD
    override fun getLayoutId() = R.layout.activity_set_pay_password

    /**
     * The box is cleared on every call, so text never carries from one step to the next. A code
     * outside the three steps still sets step and clears the box, but leaves the hint and button
     * text as they were.
     */
    private fun updateStep(targetStep:Int) {
        step = targetStep

        findViewById<PasswordEditText>(R.id.passwordEdit).setText("")

        when (targetStep) {
            STEP_OLD_PASSWORD -> {
                findViewById<TextView>(R.id.tvHint).setText(getString(R.string.please_input_old_pay_password))
                findViewById<Button>(R.id.btnNext).setText(R.string.next)
            }
            STEP_NEW_PASSWORD -> {
                findViewById<TextView>(R.id.tvHint).setText(getString(R.string.please_input_six_pay_psd))
                findViewById<Button>(R.id.btnNext).setText(R.string.next)
            }
            STEP_CONFIRM_PASSWORD -> {
                findViewById<TextView>(R.id.tvHint).setText(getString(R.string.please_again_input_six_pay_psd))
                findViewById<Button>(R.id.btnNext).setText(R.string.finish)
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Sets no gap between the cells of the password input.
        findViewById<PasswordEditText>(R.id.passwordEdit).setSpacingWidth(0f)
        val btnNext = findViewById<Button>(R.id.btnNext)
        ViewClickUtil.bindClick(btnNext,this)

        updateStep(STEP_OLD_PASSWORD)
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // Keeps the base status-bar settings and only turns swipeBack on.
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // The center text is the activity title, and a click from the title bar behaves like the
        // system back action.
        titleBar.setCenterText(title.toString()).setOnViewClickListener { v: View? -> handleBackClick(this, v) }
    }
    private fun handleBackClick(activity: SetPayPasswordActivity, view: View?) {
        activity.onBackPressed()
    }

    override fun onClick(v: View?) {
        if (v==findViewById<Button>(R.id.btnNext)){
            val password = findViewById<PasswordEditText>(R.id.passwordEdit).text.toString()
            // Input that is not exactly six characters is ignored without a message; for example,
            // five digits leave step unchanged.
            if (password.length!=6) return
            // Each valid press moves old to new and new to confirm.
            when(step){
                STEP_OLD_PASSWORD->{
                    updateStep(STEP_NEW_PASSWORD)
                }
                STEP_NEW_PASSWORD->{
                    updateStep(STEP_CONFIRM_PASSWORD)
                }
            }
            return
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back on the confirm step moves to the new-password step and clears the input, so the
            // new password has to be typed again. From any other step the key goes back as usual.
            if (step == STEP_CONFIRM_PASSWORD){
                updateStep(STEP_NEW_PASSWORD)
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
