/*
 * A dialog fragment that shows a payment summary (type, amount, balance, optional rate) and
 * collects a six-character password. onCreateView fills the fields from the arguments bundle and
 * keeps the inflated view in rootView. clearPassword and setBalance use rootView to update the
 * dialog later, so they do nothing before the view exists. Once the password text reaches six
 * characters, the listener's onComplete gets the text.
 */
package app.net

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.draneria.im.xxcore.R
import com.draneria.im.xxcore.widget.PasswordEditText2

class PasswordDialog2 : DialogFragment {
    var typeStr: String = ""
    var moneyStr: String = ""
    var balanceStr: String = ""
    var rate: String = ""
    var balanceIcon: Int = 0
    /**
     * When null, a completed password is ignored. The listener lives only in this field, not in
     * the arguments bundle.
     */
    var listener: PasswordListener? = null
    /**
     * Stays null until onCreateView runs, so calls made before then find no views.
     */
    var rootView: View? = null

    constructor()

    constructor(listener: PasswordListener?) : this() {
        this.listener = listener
    }
    interface PasswordListener {
        fun onComplete(password: String)
    }

    fun clearPassword() {
        // Emptying the text lets entry start again; afterTextChanged sees length 0, so onComplete
        // is not called.
        rootView?.findViewById<PasswordEditText2?>(R.id.pEditPassword)?.let { passwordEdit ->
            passwordEdit.setText("")  // 重置为从0开始
        }
    }

    @SuppressLint("SetTextI18n")
    fun setBalance(balanceStr: String) {
        // Writes straight to tvBalance and leaves the balanceStr field unchanged. For example,
        // "12.50" shows as 零钱(剩余￥12.50).
        rootView?.findViewById<TextView>(R.id.tvBalance)?.text = "零钱(剩余￥$balanceStr)"
    }
    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Each lookup defaults to the field's current value, so a missing key keeps whatever was
        // set on the field before the dialog was shown.
        arguments?.let {
            typeStr = it.getString("typeStr", typeStr)
            moneyStr = it.getString("moneyStr", moneyStr)
            balanceStr = it.getString("balanceStr", balanceStr)
            balanceIcon = it.getInt("balanceIcon", balanceIcon)
            rate = it.getString("rate", rate)
        }
        val window = dialog?.window
        // The view is inflated against the window's content view for layout params but not
        // attached (false); the fragment attaches the returned view.
        rootView = inflater.inflate(R.layout.dialog_validate_pay_password, window?.findViewById<ViewGroup>(android.R.id.content), false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Uses the shorter screen side so the width does not grow in landscape. For example, a
            // 1080x2340 screen gives 1080 minus dp2px(30).
            val screenWidth = Math.min(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight())
            val marginInPx = DensityUtil.dp2px(30f)
            setLayout(screenWidth - marginInPx, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Makes the window resize when the soft keyboard opens, so the password field stays in
            // view.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        rootView?.findViewById<TextView>(R.id.tvType)?.text = typeStr
        rootView?.findViewById<TextView>(R.id.tvMoney)?.text = "￥$moneyStr"
        // With an icon, balanceStr goes into tvBalanceTitle with the icon on its left. Without
        // one, balanceStr goes into tvBalance. The icon needs explicit bounds (30dp square)
        // because setCompoundDrawables draws using the bounds already set.
        if (balanceIcon != 0) {
            activity?.let { act ->
                val drawable = ContextCompat.getDrawable(act, balanceIcon)
                drawable?.setBounds(0, 0, DensityUtil.dp2px(30f), DensityUtil.dp2px(30f))
                rootView?.findViewById<TextView>(R.id.tvBalanceTitle)?.setCompoundDrawables(drawable, null, null, null)
            }
            rootView?.findViewById<TextView>(R.id.tvBalanceTitle)?.text = balanceStr
        } else {
            rootView?.findViewById<TextView>(R.id.tvBalance)?.text = balanceStr
        }
        // The rate row is shown only for a non-empty rate; otherwise the group keeps the
        // visibility from the layout.
        if (rate.isNotEmpty()) {
            rootView?.findViewById<Group>(R.id.groupRate)?.let {
                ImageLoader.setVisible(it, true)
            }
            rootView?.findViewById<TextView>(R.id.tvRate)?.text = rate
        }

        rootView?.findViewById<PasswordEditText2?>(R.id.pEditPassword)?.requestFocus()
        rootView?.findViewById<PasswordEditText2?>(R.id.pEditPassword)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, count: Int, before: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Fires each time the length becomes exactly 6. Deleting to 5 and typing again
                // calls onComplete again with the new text.
                if (listener != null && editable != null && editable.length == 6) {
                    listener!!.onComplete(editable.toString())
                }
            }
        })
        rootView?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onCloseClick(it) }
        return rootView
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
