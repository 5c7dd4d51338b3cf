/*
 * Shows the page for activating a group, identified by the "targetId" extra. It fills its text
 * views from the config that the view model publishes, and it reads the current config again when
 * the user acts. The confirm button opens a bottom dialog with two rows. Selecting a row only
 * restyles the dialog and swaps which confirm button is visible, and that button passes 0 or 1 to
 * a callback. The callback starts either the order-upload screen or the pay screen, each with a
 * price from the config. A separate paySuccess observer sends the user back to MainActivity once a
 * payment succeeds.
 */
package com.draneria.xxw.snas.blueticket

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.BlueTicketConfigViewModel
import app.net.CustomDialog
import app.net.ViewClickUtil
import com.bean.PayResult
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketConfig
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.util.highlightKeywords
import com.hjq.shape.view.ShapeTextView

/**
 * 小蓝票开通页
 *
 *  - 展示小蓝票活动说明
 *  - 底部确认按钮：弹出开通方式选择弹窗
 *  - 标题栏点击：关闭页面
 */
class BlueTicketOpenActivity : BaseTitleActivity() {

    /**
     * Created lazily on first use in initViews, once the activity is attached.
     */
    private val viewModel by lazy { getViewModel(this, BlueTicketConfigViewModel::class.java) }

    /**
     * A missing extra becomes an empty string, which is still sent to the view model and forwarded
     * to both follow-up screens.
     */
    private val groupId by lazy { intent.getStringExtra("targetId") ?: "" }

    override fun initViews(savedInstanceState: Bundle?) {
        // Bound to this activity's lifecycle, so config updates re-render the texts only while the
        // page is alive.
        viewModel.getConfig().observe(this) { config ->
            onConfigChanged(config)
        }
        // Requests data for this group; the literal 1 is passed as it stands.
        viewModel.getBlueTicketInfo(groupId, 1)

        viewModel.paySuccess.observe(this) {
            onPaySuccess(it)
        }
        ViewClickUtil.noDoubleClick(findViewById<Button>(R.id.btn_confirm)) {
            // Read at tap time, so if no config has arrived yet, openPrice is null.
            val config = viewModel.getConfig().value
            val openPrice = config?.privilegePrice
            // Type 0 opens the upload screen with privilegeOrderPrice and any other value opens
            // the pay screen with privilegePrice; both intents also carry type 1 and the group id.
            createPayDialog(this, openPrice) { type ->
                if (type == 0) {
                    startActivity(Intent(this, BlueTicketUploadOrderActivity::class.java).apply {
                        putExtra("type", 1)
                        putExtra("targetId", groupId)
                        // The config is read again here rather than reusing openPrice, so a value
                        // that arrives while the dialog is open is the one passed on.
                        putExtra("data", viewModel.getConfig().value?.privilegeOrderPrice)
                    })
                } else {
                    startActivity(Intent(this, BlueTicketOpenPayActivity::class.java).apply {
                        putExtra("type", 1)
                        putExtra("targetId", groupId)
                        putExtra("data", viewModel.getConfig().value?.privilegePrice)
                    })
                }
            }.show()
        }
        setupEmpty()
    }


    /**
     * A failed result is ignored, and the user stays on this page.
     */
    private fun onPaySuccess(result: PayResult) {
        if (result.isPaySuccess) {
            showToast("当前群聊开通成功")
            val intent = Intent(this, MainActivity::class.java)
            // With CLEAR_TOP, any activities above an existing MainActivity in the task are
            // removed, so this page does not stay behind it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("position", 0)
            startActivity(intent)
            finish()
        }

    }


    /**
     * 创建开通方式选择弹窗
     * @param activity 当前Activity
     * @param openPrice 开通价格
     * @param onConfirm 确认回调，参数0=上传订单，参数1=支付宝支付
     */
    private fun createPayDialog(
        activity: Activity,
        openPrice: String?,
        onConfirm: ((Int) -> Unit)? = null
    ): Dialog {

        // 创建弹窗
        val dialog = CustomDialog.Builder(activity)
            .setContentView(R.layout.dialog_blueticket_open_method)
            .fullWidth()
            .setGravity(Gravity.BOTTOM)
            .build()

        // 上传订单方式
        dialog.getContentView().findViewById<LinearLayout>(R.id.layoutFee).setOnClickListener {
            // No selected method is stored anywhere; the choice exists only as which of tvOk and
            // tvAlipayPay is visible.
            selectFeeMethod(dialog, it)
        }

        // 支付宝支付
        dialog.getContentView().findViewById<LinearLayout>(R.id.layoutAlipay).setOnClickListener {
            selectAlipayMethod(dialog, it)
        }

        // 显示开通价格
        dialog.getContentView().findViewById<TextView>(R.id.tvOpenPrice).text = "￥${openPrice}"

        // 取消按钮
        dialog.getContentView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismissPayDialog(dialog, it)
        }

        // 上传订单确认
        dialog.getContentView().findViewById<ShapeTextView>(R.id.tvOk).setOnClickListener {

            // tvOk always reports 0 and tvAlipayPay always reports 1, regardless of which row was
            // tapped last.
            confirmFeeClick(onConfirm, dialog, it)
        }

        // 支付宝支付
        dialog.getContentView().findViewById<ShapeTextView>(R.id.tvAlipayPay).setOnClickListener {
            confirmAlipayClick(onConfirm, dialog, it)

        }

        // Returned without being shown; the caller calls show(). Which confirm button starts
        // visible depends on the layout.
        return dialog
    }

    private fun confirmFeeClick(
        onConfirm: ((Int) -> Unit)?,
        dialog: CustomDialog,
        view: View?
    ) {
        // The callback runs before the dismiss, so the next activity is started while the dialog
        // is still up. A null callback only dismisses.
        onConfirm?.invoke(0)
        dialog.dismiss()
    }

    private fun confirmAlipayClick(
        onConfirm: ((Int) -> Unit)?,
        dialog: CustomDialog,
        view: View?
    ) {
        onConfirm?.invoke(1)
        dialog.dismiss()
    }

    /**
     * This method mirrors selectAlipayMethod: each gives its own row the highlighted background
     * and the yes icon, and shows only its own confirm button. Any new method must update all rows
     * in both.
     */
    private fun selectFeeMethod(dialog: CustomDialog, view: View?

    ) {
        dialog.getContentView().findViewById<LinearLayout>(R.id.layoutFee)
            .setBackgroundResource(R.drawable.bg_color_21039dff_r8)

        dialog.getContentView().findViewById<LinearLayout>(R.id.layoutAlipay)
            .setBackgroundResource(R.drawable.bg_color_f8faff_r8)
        dialog.getContentView().findViewById<ShapeTextView>(R.id.tvAlipayPay).visibility = View.GONE
        dialog.getContentView().findViewById<ShapeTextView>(R.id.tvOk).visibility = View.VISIBLE
        dialog.getContentView().findViewById<ImageView>(R.id.ivCheckFee)
            .setImageResource(R.mipmap.dialog_yes)
        dialog.getContentView().findViewById<ImageView>(R.id.ivCheckAlipay)
            .setImageResource(R.mipmap.dialog_no)

    }

    private fun selectAlipayMethod(dialog: CustomDialog, view: View?

    ) {
        dialog.getContentView().findViewById<LinearLayout>(R.id.layoutFee)
            .setBackgroundResource(R.drawable.bg_color_f8faff_r8)

        dialog.getContentView().findViewById<LinearLayout>(R.id.layoutAlipay)
            .setBackgroundResource(R.drawable.bg_color_21039dff_r8)
        dialog.getContentView().findViewById<ShapeTextView>(R.id.tvAlipayPay).visibility = View.VISIBLE
        dialog.getContentView().findViewById<ShapeTextView>(R.id.tvOk).visibility = View.GONE
        dialog.getContentView().findViewById<ImageView>(R.id.ivCheckFee)
            .setImageResource(R.mipmap.dialog_no)
        dialog.getContentView().findViewById<ImageView>(R.id.ivCheckAlipay)
            .setImageResource(R.mipmap.dialog_yes)


    }

    /**
     * Cancel closes the dialog without calling the callback.
     */
    private fun dismissPayDialog(
        dialog: CustomDialog, view: View?

    ) {
        dialog.dismiss()
    }

    /**
     * A null config leaves the layout's default texts. Otherwise, each call rewrites all ten text
     * views, so repeated updates are harmless.
     */
    private fun onConfigChanged(config: BlueTicketConfig?) {
        if (null != config) {
            val highlightColor = getColor(R.color.color_28A4FF)

            // For example, ticketNumber 3 gives "3 张", and the full line "赠送小蓝票：3 张" is passed
            // with "3 张" as the keyword.
            val blueTicketText =
                "${config.ticketNumber} 张"
            findViewById<TextView>(R.id.tvTicketCount).highlightKeywords(
                "赠送小蓝票：" + blueTicketText,
                keywords = arrayOf(blueTicketText),
                highlightColor = highlightColor
            )

            // For example, a privilegeOrderPrice of 99 gives "99元以上". This keyword uses the red
            // color instead of the shared highlight color.
            val spendText = "${config.privilegeOrderPrice}元以上"
            findViewById<TextView>(R.id.tvOrderCount).highlightKeywords(
                "上传参与购物的订单，订单总额:" + spendText,
                keywords = arrayOf(spendText),
                highlightColor = getColor(R.color.color_comm_red)
            )

            // From here on, the texts are fixed and do not depend on config.
            val people = "不限制"
            findViewById<TextView>(R.id.tvContent1).highlightKeywords(
                "群人数上限：" + people,
                keywords = arrayOf(people),
                highlightColor = highlightColor
            )

            val order = "订单编号"
            // The keyword must occur verbatim inside the sentence; here "订单编号" does.
            findViewById<TextView>(R.id.tvContent4).highlightKeywords(
                "上传或选择对应的订单编号以验证真实性",
                keywords = arrayOf(order),
                highlightColor = highlightColor
            )

            val day = "30天内有效"
            findViewById<TextView>(R.id.tvContent5).highlightKeywords(
                "开通团购群后相关权益$day",
                keywords = arrayOf(day),
                highlightColor = highlightColor
            )


            // The same quoted keyword is reused by the five texts below.
            val object1 = "“蓝钻”"
            findViewById<TextView>(R.id.tvContent2).highlightKeywords(
                "可参与搜集$object1" + "活动",
                keywords = arrayOf(object1),
                highlightColor = highlightColor
            )

            findViewById<TextView>(R.id.tvContent3).highlightKeywords(
                "搜集的$object1" + "可在商城购物时抵扣使用",
                keywords = arrayOf(object1),
                highlightColor = highlightColor
            )

            findViewById<TextView>(R.id.tvContent6).highlightKeywords(
                object1 + "仅30天有效期，系统自动回收",
                keywords = arrayOf(object1),
                highlightColor = highlightColor
            )

            findViewById<TextView>(R.id.tvContent7).highlightKeywords(
                "小蓝票无法交易或用于购物，仅用于团购群活动随机掉落$object1",
                keywords = arrayOf(object1),
                highlightColor = highlightColor
            )

            findViewById<TextView>(R.id.tvContent8).highlightKeywords(
                object1 + "为系统随机掉落，不可转赠，仅适用于团购群",
                keywords = arrayOf(object1),
                highlightColor = highlightColor
            )

        }

    }

    /**
     * This layout must contain every id looked up here; otherwise findViewById yields null and the
     * call on its result throws.
     */
    override fun getLayoutId(): Int = R.layout.activity_blueticket_open

    override fun initStatusBarData(statusBarData: StateBarData) {
        // Enables swipe-back and then lets the base class apply the data.
        statusBarData.swipeBack = true
        super.initStatusBarData(statusBarData)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // A click on any title-bar view closes the page.
        titleBar.setCenterText("开通团购")
            .setOnViewClickListener {
                onCloseClick(it)
            }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * Has an empty body and is called at the end of initViews.
     */
    private fun setupEmpty() {
    }
}
