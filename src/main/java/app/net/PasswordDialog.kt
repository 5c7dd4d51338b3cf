/*
 * Shows a payment confirmation dialog fragment with an amount, a payment method with its icon and
 * an optional balance. It also shows either a six-character password field or a confirm button.
 * Display values come from fragment arguments read in onCreateView. User actions go to the
 * optional PasswordDialogListener: tapping the method label or icon, tapping confirm, or entering
 * a sixth character. clearPassword resets the field through rootView, which is only set in
 * onCreateView.
 */
package app.net

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.draneria.im.xxcore.R
import kotlinx.android.synthetic.main.dialog_sure_pay.view.*

class PasswordDialog(val listener: PasswordDialogListener? = null) : DialogFragment(), View.OnClickListener {
    // These defaults stay in place when an argument key is missing, because each getString call
    // passes the current value as its fallback.
    private var moneyStr: String = ""
    private var titleStr: String = ""
    private var payIconUrl: String = ""
    private var payTypeStr: String = ""
    private var balance: String? = null

    /**
     * 是否设置密码
     */
    private var hasPwd: Boolean = true

    public interface PasswordDialogListener {
        /**
         * password completed
         */
        fun onPasswordComplete(password: String)

        /**
         * pay value clicked
         */
        fun onPayValueClick()

        /**
         * confirm click
         */
        fun onConfirm()
    }

    /**
     * 创建金额字体大小
     */
    private fun buildAmountSpan(s: String): CharSequence {
        // Resizes only the last character to DensityUtil.sp2px(20f); s must be non-empty, and the
        // caller always appends 元.
        val builder = SpannableStringBuilder(s)
        builder.setSpan(AbsoluteSizeSpan(DensityUtil.sp2px(20f)), s.length - 1, s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    private fun onSureClick(v: View) {
        listener?.onConfirm()
    }

    private fun onCloseClick(v: View?) {
        dismiss()
    }

    /**
     * clear pwd
     */
    public fun clearPassword() {
        // Does nothing until onCreateView has set rootView.
        rootView?.pEditPassword?.setText(null)
    }

    private var rootView: View? = null
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> dismiss()
            R.id.tvPayValue ->
                listener?.onPayValueClick()
            R.id.ivPayIcon ->
                listener?.onPayValueClick()

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        arguments?.apply {
            moneyStr = getString("money", moneyStr)
            titleStr = getString("title", titleStr)
            payIconUrl = getString("icon", payIconUrl)
            payTypeStr = getString("typeStr", payTypeStr)
            hasPwd = getBoolean("hasPwd", hasPwd)
            balance = getString("balance", balance)
        }
        val window = dialog?.window
        val content = window?.findViewById<ViewGroup>(android.R.id.content)
        // Inflated against the window's content view for layout parameters, but not attached to
        // it.
        rootView = inflater.inflate(R.layout.dialog_sure_pay, content, false)
        if (activity != null && window != null) {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Width is the shorter screen side minus 64dp, so it fits in either orientation; for
        // example, 1080 by 2340 with dp2px(64f) returning 168 gives 912.
        window?.setLayout(Math.min(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight()) - DensityUtil.dp2px(64f), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Resize mode lets the window shrink when the keyboard opens for the password field.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        rootView?.pEditPassword?.requestFocus()
        rootView?.tvMoney?.text = buildAmountSpan("${moneyStr}元")
        // The balance is appended in parentheses only when it is non-empty; for example, type
        // "Balance" with balance "30" reads "Balance(30元)".
        rootView?.tvPayValue?.text = if (balance.isNullOrEmpty()) payTypeStr else "${payTypeStr}(${balance}元)"
        rootView?.ivPayIcon?.apply { ImageLoader.loadImageDefault(this, payIconUrl) }
        rootView?.tvSure?.apply { ImageLoader.setVisible(this, !hasPwd) }
        rootView?.pEditPassword?.apply { ImageLoader.setVisible(this, hasPwd) }
        rootView?.tvPayValue?.setOnClickListener(this)
        rootView?.ivPayIcon?.setOnClickListener(this)
        // The confirm button and close icon use method references instead of this fragment's
        // onClick.
        rootView?.tvSure?.setOnClickListener(::onSureClick)
        rootView?.ivClose?.setOnClickListener(::onCloseClick)
        rootView?.pEditPassword?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Fires on every change that leaves exactly six characters, so deleting and
                // retyping the last one reports again.
                if (listener != null && s != null && s.length == 6) {
                    listener.onPasswordComplete(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        });

        return rootView
    }
}
