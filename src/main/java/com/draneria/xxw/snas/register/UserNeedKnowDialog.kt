/*
 * Shows a centred notice dialog, 270 dp wide, whose confirm label counts down before it can be
 * used. Callers set content and onConfirm, then call showDialog. onViewCreated copies the text
 * into the view and starts a three-second CountDownHelper. Each tick rewrites the label, and the
 * finish step attaches the click handler that dismisses the dialog and then runs onConfirm.
 */
package com.draneria.xxw.snas.register

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.draneria.xxw.snas.R

import app.net.BaseDialogFragment
import app.net.CountDownHelper
import app.net.DensityUtil
import app.net.click

class UserNeedKnowDialog : BaseDialogFragment() {

    /**
     * Must be set before the view is created; if it is null, the layout keeps its own text.
     */
    var content: String?=null

    var onConfirm: (() -> Unit)? = null

    private val countDownTimer = CountDownHelper()

    override fun getLayoutId(): Int {
        return R.layout.dialog_user_need_know
    }

    override fun getDialogWidth(): Int {
        return DensityUtil.dpToPx(270f)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    fun showDialog(manager: FragmentManager) {
        show(manager,"user_need_know")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        content?.let {
            requireView().findViewById<TextView>(R.id.unk_content).text = it
        }
        // 倒计时结束后才可点击确认按钮
        countDownTimer.start(
            millisInFuture = 3000L,
            countDownInterval = 1000L,
            onTick = { millisUntilFinished -> updateCountdown(millisUntilFinished) },
            onFinish = { enableConfirm() }
        )

    }

    private fun updateCountdown(millisUntilFinished: Long) {
        // Timer callbacks can arrive while the fragment has no view, so the update is skipped in
        // that case.
        if (view == null) return

        // Rounds up to whole seconds: with 2999 ms left this shows 2 + 1 = 3s, and with 999 ms
        // left it shows 0 + 1 = 1s.
        requireView().findViewById<TextView>(R.id.unk_confirm).text =
            "${(millisUntilFinished / 1000 + 1)}s 已知晓"

    }

    private fun enableConfirm() {
        if (view == null) return
        requireView().findViewById<TextView>(R.id.unk_confirm).text = "已知晓"
        requireView().findViewById<TextView>(R.id.unk_confirm).alpha = 1.0f
        // The confirm handler is attached only here, after the countdown finishes, and it
        // dismisses the dialog before running the callback.
        requireView().findViewById<TextView>(R.id.unk_confirm).click {
            dismissAllowingStateLoss()
            onConfirm?.invoke()
        }
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
