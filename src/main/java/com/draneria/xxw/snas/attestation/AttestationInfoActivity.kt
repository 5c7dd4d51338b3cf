/*
 * Shows whether the user has passed real-name verification, and lets them start verification or
 * cancel it. Each onResume asks the view model to load the attestation, and the observer
 * registered in initViews redraws the screen. A null attestation shows the unverified panel, whose
 * button opens RealNameAuthActivity. Otherwise the verified panel shows the masked name and ID
 * number, and its button confirms before calling cancelAuth. When cancelSuccess emits, a toast is
 * shown and the status is reloaded, so the screen redraws from the new result.
 */
package com.draneria.xxw.snas.attestation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.net.AttestationViewModel
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.util.hideView
import com.draneria.im.xxcore.util.showView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Attestation
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet.auth.RealNameAuthActivity

class AttestationInfoActivity : BaseTitleActivity() {

    /**
     * Created lazily on first access. Both the observers in initViews and the reload in onResume
     * share this one instance.
     */
    private val viewModel: AttestationViewModel by lazy {
        getViewModel<AttestationViewModel>(this,AttestationViewModel::class.java)
    }


    override fun initViews(savedInstanceState: Bundle?) {
        // Registers the observers once, with the activity as owner. Later loads and cancels only
        // push new values through them.
        viewModel.cancelSuccess().observe(this, onCancelSuccess(this))
        viewModel.attestation().observe(this, renderAttestation(this))
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("实名认证")
            .setOnViewClickListener { onBackClick(this, it) }
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from RealNameAuthActivity or a cancel shows the
        // current status.
        viewModel.loadAttestation()

    }
    override fun getLayoutId(): Int = R.layout.activity_attestation_info

    // 姓名脱敏方法（单字不脱敏；两个字显示第一个字+*；其余显示首尾字，中间用*代替）
    private fun maskName(name: String): String {
        // Examples: "张三" becomes "张*", and "欧阳娜娜" becomes "欧**娜". An empty string is returned
        // unchanged by the first branch.
        return when {
            name.length <= 1 -> name // 单字不脱敏
            name.length == 2 -> name[0] + "*" // 第一个字+*
            else -> {
                val first = name.first() // 第一个字
                val middle = "*".repeat(name.length - 2) // *的个数为总长度-2（首尾）
                val last = name.last() // 最后一个字
                "$first$middle$last" // 第一个字+*+最后一个字
            }
        }
    }

    // 证件号码脱敏方法（展示前3后3，中间脱敏，*的个数为总长度减6）
    private fun maskIdCard(idCard: String): String {
        if (idCard.length <= 6) return idCard // 不超过6位不脱敏
        val maskLength = idCard.length - 6 // *的个数：总长度-6
        val mask = "*".repeat(maskLength) // 生成脱敏符号
        // Example: an 18-character number "110105199001011234" gives the first 3 characters, 12
        // asterisks and the last 3: "110************234".
        return "${idCard.substring(0, 3)}$mask${idCard.substring(idCard.length - 3)}"
    }


    companion object{
        fun onCancelSuccess(activity: AttestationInfoActivity) = Observer<Boolean> {
            activity.showToast("注销成功")
            // The toast ignores the emitted Boolean. The reload then lets renderAttestation redraw
            // from the fresh result.
            activity.viewModel.loadAttestation()

        }

        fun onBackClick(activity: AttestationInfoActivity, view: View?) {
            activity.onBackPressed()
        }

        fun onCancelAuthClick(activity: AttestationInfoActivity, view: View?) {
            DialogManager.createConfirmDialog(activity, "注销实名",
                "注销后将永久停用钱包功能、清空并删除相关余额及账单记录。操作后不可恢复，确认要注销实名？", "取消", "确认") {
                // cancelAuth is only requested from this dialog callback. Its outcome comes back
                // through the cancelSuccess observer.
                activity.viewModel.cancelAuth()
            }
        }

        /**
         * The same confirm button serves both states. Each emission therefore resets its text,
         * background and click listener, replacing whatever the previous state set.
         */
        fun renderAttestation(activity: AttestationInfoActivity) = Observer<Attestation?> {
            if (it == null) {
                // 显示未认证状态
                activity.findViewById<ImageView>(R.id.result_img).setImageResource(R.mipmap.img_auth)
                activity.findViewById<TextView>(R.id.result_title).text = "您未实名认证"
                activity.findViewById<TextView>(R.id.confirm).text = "去认证"
                activity.findViewById<TextView>(R.id.result_msg).text = ""
                activity.findViewById<LinearLayout>(R.id.noAuthLayout).showView()
                activity.findViewById<LinearLayout>(R.id.authedLayout).hideView()
                activity.findViewById<TextView>(R.id.confirm).setBackgroundResource(R.drawable.btn_comm_green)
                activity.findViewById<TextView>(R.id.confirm).setOnClickListener { view -> onRealNameAuthClick(activity, view) }
            } else {
                // 显示已认证状态
                activity.findViewById<LinearLayout>(R.id.noAuthLayout).hideView()
                activity.findViewById<LinearLayout>(R.id.authedLayout).showView()
                activity.findViewById<ImageView>(R.id.result_img).setImageResource(R.mipmap.img_auth_success)
                activity.findViewById<TextView>(R.id.result_title).text = "恭喜！您已通过实名认证"
                activity.findViewById<TextView>(R.id.result_msg).text = "姓名：" +
                        activity.maskName(it.name.toString()) + "\n证件号：" + activity.maskIdCard(it.idcardNo.toString())
                activity.findViewById<TextView>(R.id.confirm).text = "注销实名信息"
                activity.findViewById<TextView>(R.id.confirm).setBackgroundResource(R.drawable.btn_comm_red)
                activity.findViewById<TextView>(R.id.confirm).setOnClickListener { view -> onCancelAuthClick(activity, view) }

            }
        }

        fun onRealNameAuthClick(activity: AttestationInfoActivity, view: View?) {
            activity.startActivity(Intent(activity, RealNameAuthActivity::class.java))
        }
    }
}
