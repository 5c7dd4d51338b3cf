/*
 * Shows a centered 270dp-wide dialog that collects a phone number, a verification code and an
 * invite code. The get-code button sends the trimmed phone through codeViewModel, and when
 * sendCodeResult reports true the same button starts a countdown tied to the fragment's DESTROY
 * event. The confirm button checks phone and code, hands all three trimmed values to
 * confirmCallback and then closes the dialog, while an empty invite code is accepted.
 */
package com.draneria.xxw.snas.main

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.net.BaseDialogFragment
import app.net.BaseViewModel2
import app.net.DensityUtil
import app.net.ImageLoader
import app.net.ToastUtil
import app.net.click
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeEditText
import com.trello.rxlifecycle3.android.FragmentEvent

class BindPhoneDialog : BaseDialogFragment() {

    /**
     * Created lazily on first use, so it is not built until the view needs it.
     */
    private val codeViewModel by lazy { getViewModel(this, BaseViewModel2::class.java) }

    /**
     * When this is null, confirm still passes validation and dismisses the dialog without
     * delivering any values.
     */
    var confirmCallback: ((phone: String, authCode: String, inviteCode: String) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_bind_phone

    override fun getGravity(): Int = Gravity.CENTER

    override fun getDialogWidth(): Int = DensityUtil.dp2px(270f)

    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    fun showDialog(manager: FragmentManager) {

        show(manager, "bind_phone")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.bind_phone_get_sign).click {
            val phone = requireView().findViewById<ShapeEditText>(R.id.bind_phone_phone).text.toString().trim()
            // An empty phone shows a prompt and sends no request.
            if (phone.isEmpty()) {
                ToastUtil.show("请输入您的手机号码")
            } else {
                codeViewModel.sendCode(phone, 0)
            }
        }

        requireView().findViewById<TextView>(R.id.bind_phone_confirm).click {
            val phone = requireView().findViewById<ShapeEditText>(R.id.bind_phone_phone).text.toString().trim()
            val authCode = requireView().findViewById<EditText>(R.id.bind_phone_auth_code).text.toString().trim()
            val inviteCode = requireView().findViewById<ShapeEditText>(R.id.inviteCodeEt).text.toString().trim()

            if (phone.isEmpty()) {
                ToastUtil.show("请输入您的手机号码")
                // Returning early keeps the dialog open so the user can fill in the missing field.
                return@click Unit
            }
            if (authCode.isEmpty()) {
                ToastUtil.show("请输入验证码")
                return@click Unit
            }
            confirmCallback?.invoke(phone, authCode, inviteCode)
            // Allowing state loss lets the dismissal go through even if the fragment's state has
            // already been saved, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        codeViewModel.sendCodeResult.observe(this) {
            // Only a true result starts the countdown; false or null results leave the button
            // unchanged.
            if (it == true) {
                // Uses a safe call on view, so nothing happens if the result arrives after the
                // view is gone.
                this@BindPhoneDialog.view?.findViewById<TextView>(R.id.bind_phone_get_sign)?.also { textView ->
                    ImageLoader.startCountdown(textView,
                            bindUntilEvent(FragmentEvent.DESTROY),
                            ContextCompat.getColor(requireContext(), R.color.main_color2),
                            ContextCompat.getColor(requireContext(), R.color.main_color2),
                            requireContext().getString(R.string.get_auth_code))
                }
            }
        }
    }
}
