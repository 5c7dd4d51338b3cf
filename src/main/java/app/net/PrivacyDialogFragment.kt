/*
 * Privacy consent dialog. The inflated layout gets a text with two clickable links that open the
 * agreement screen, plus two buttons. The decline button finishes the activity and exits the
 * process, and the agree button runs onConfirm and dismisses. show adds the dialog through a
 * fragment transaction, and onStart then makes the window transparent and sized to its content.
 */
package app.net

import android.app.DialogFragment
import android.app.FragmentManager
import android.app.FragmentTransaction
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.draneria.im.xxcore.util.SpanUtils
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.register.RegisterAgreementActivity

/**
 * 隐私政策对话框
 */
class PrivacyDialogFragment : DialogFragment() {

    /**
     * Callback run when the user agrees. The dialog dismisses itself only after this has been set
     * and invoked.
     */
    var onConfirm: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return buildContentView(inflater)
    }

    private fun buildContentView(inflater: LayoutInflater): View? {
        // Inflating with a null parent drops the root layout's size attributes, so onStart sets
        // the window size instead.
        val view: View? = inflater.inflate(R.layout.dialog_privacy, null)
        if (view != null) {
            // Builds the consent text in order: greeting, user-agreement link, separator,
            // privacy-policy link, then the closing paragraph. Each link gets a click span and its
            // own foreground colour.
            SpanUtils.with(view.findViewById(R.id.content)).append("感谢您选择使用本APP！\n我们将通过")
                .append("《服务协议》")
                .setClickSpan(view.resources.getColor(R.color.main_color), true) {
                    openUserAgreement(it)
                }.setForegroundColor(Color.parseColor("#2878CF"))
                .append("、")
                .append("《隐私政策》").setClickSpan(view.resources.getColor(R.color.main_color), true) {
                    openPrivacyPolicy(it)
                }.setForegroundColor(Color.parseColor("#2878CF"))
                .append("帮助您了解我们为您提供服务、以及收集、处理个人信息的方式。请您务必仔细阅读相关协议、政策的全部内容、同意并接受全部条款后开始使用我们的产品和服务。点击“同意”即表示您已阅读并同意全部条款。")
                .create()
            val agreeNo: TextView = view.findViewById(R.id.agree_no)
            agreeNo.setOnClickListener { exitApp(it) }
            val agreeYes: TextView = view.findViewById(R.id.agree_yes)
            agreeYes.setOnClickListener { confirmAgreement(it) }
        }
        return view
    }

    private fun openPrivacyPolicy(view: View) {
        openAgreementPage(2)
    }

    private fun openUserAgreement(view: View) {
        openAgreementPage(1)
    }

    // 拒绝同意
    private fun exitApp(view: View) {
        if (activity != null) {
            activity!!.finish()
        }
        // System.exit ends the whole process right after the activity is finished, so nothing
        // after this line runs.
        System.exit(0)
    }

    // 同意
    private fun confirmAgreement(view: View) {
        if (onConfirm != null) {
            onConfirm!!.invoke()
            dismissAllowingStateLoss()
        }
    }

    private fun openAgreementPage(type: Int = 0) {
        val intent = Intent(activity, RegisterAgreementActivity::class.java)
        // Type 1 comes from the user-agreement link and type 2 from the privacy-policy link.
        intent.putExtra("type", type)
        startActivity(intent)
    }

    fun show(fragmentManager: FragmentManager) {
        val ft: FragmentTransaction? = fragmentManager.beginTransaction()
        if (ft != null) {
            ft.add(this, "privacy_dialog")
            // commitAllowingStateLoss does not throw if the activity state is already saved, but
            // the dialog may then be lost when the activity is recreated.
            ft.commitAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Window changes run after super.onStart, once the dialog exists. dialog!! and activity!!
        // throw if either is missing.
        dialog!!.window?.let { dialogWindow ->
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dm = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            val lp: WindowManager.LayoutParams = dialogWindow.attributes
            lp.gravity = Gravity.CENTER
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialogWindow.attributes = lp
        }
    }

}
