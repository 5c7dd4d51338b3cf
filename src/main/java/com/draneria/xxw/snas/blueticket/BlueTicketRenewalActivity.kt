/*
 * Runs a renewal screen for the group whose id arrives in the "targetId" extra. initViews attaches
 * an observer to the view model's config data and then requests the config with kind 2; each
 * update goes to bindConfig, which fills the highlighted texts and sets whether the confirm button
 * is enabled. Tapping confirm opens a bottom dialog whose two options report 0 or 1 through a
 * callback. Position 0 opens the order-upload screen and 1 asks the view model for an Alipay
 * payment. The companion helpers receive the activity or dialog as parameters, so they keep no
 * state of their own.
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
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketConfig
import com.draneria.xxw.snas.util.highlightKeywords
import com.hjq.shape.view.ShapeTextView

class BlueTicketRenewalActivity : BaseTitleActivity() {

    /**
     * Created on first access through getViewModel with this activity as owner, so every use in
     * this screen shares one instance.
     */
    private val viewModel: BlueTicketConfigViewModel by lazy {
        getViewModel(this, BlueTicketConfigViewModel::class.java)
    }

    /**
     * Assigned at the start of initViews; reading it before then throws, since it is lateinit.
     */
    lateinit var groupId: String


    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra gives an empty id, which is still passed on to loadConfig and to the
        // cached group lookup.
        groupId = intent.getStringExtra("targetId") ?: ""
        // The observer is attached before loadConfig so that the loaded config reaches bindConfig;
        // the kind value 2 matches the one sent to payWithAlipay and to the upload screen.
        viewModel.getConfigData().observe(this) { cfg -> bindConfig(this, cfg) }
        viewModel.loadConfig(groupId, 2)
        // The expiry text is filled only when the group is already cached; otherwise the view
        // keeps whatever the layout gives it.
        val group = CacheModel.instance.getGroup(groupId)
        group?.let {
            findViewById<TextView>(R.id.tvPrivilegeDate).text = it.privilegeExpiration
        }
        val btnConfirm = findViewById<Button>(R.id.btn_confirm)
        ViewClickUtil.onSingleClick(btnConfirm) {
            // Read at click time, so if no config has loaded yet the price passed to the dialog is
            // null.
            val data = viewModel.getConfigData().value
            // 0: upload an order, 1: pay with Alipay
            createOpenMethodDialog(this, data?.privilegePrice) { p ->
                if (p == 0) {
                    val intent = Intent(this, BlueTicketUploadOrderActivity::class.java)
                    intent.putExtra("type", 2)
                    intent.putExtra("targetId", groupId)
                    // The config is read again when the option is chosen, rather than reusing the
                    // value captured at the click.
                    intent.putExtra("data", viewModel.getConfigData().value?.privilegeOrderPrice)
                    startActivity(intent)
                } else {
                    viewModel.payWithAlipay(groupId, 2)
                }
            }.show()
        }
        placeholder()
    }

    companion object {
        private fun createOpenMethodDialog(
            activity: Activity,
            fee: String?,
            callback: ((position: Int) -> Unit)? = null
        ): Dialog {
            // Builds a full-width dialog anchored at the bottom and wires its views inside also,
            // so the caller gets a configured dialog and only has to show it.
            return (CustomDialog.Builder(activity)
                .setLayout(R.layout.dialog_blueticket_open_method)
                .fullWidth()
                .setGravity(Gravity.BOTTOM)
                .build())
            .also { dialog ->
                dialog.getContentView().findViewById<LinearLayout>(R.id.layoutFee).setOnClickListener { selectFeeOption(dialog, it) }
                // The two rows decide which action button is visible: the fee row shows tvOk and
                // the Alipay row shows tvAlipayPay.
                dialog.getContentView().findViewById<LinearLayout>(R.id.layoutAlipay).setOnClickListener { selectAlipayOption(dialog, it) }
                val tv = dialog.getContentView().findViewById<TextView>(R.id.tvOpenPrice)
                tv.text = "￥" + fee
                dialog.getContentView().findViewById<ShapeTextView>(R.id.tvAlipayPay).text = "支付宝支付￥" + fee
                dialog.getContentView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { onCancelClicked(dialog, it) }
                dialog.getContentView().findViewById<ShapeTextView>(R.id.tvOk).setOnClickListener { onConfirmClicked(callback, dialog, it) }
                dialog.getContentView().findViewById<ShapeTextView>(R.id.tvAlipayPay).setOnClickListener { onAlipayPayClicked(callback, dialog, it) }
            }
        }

        /**
         * Marks the fee row as chosen with its background and check icon and leaves tvOk as the
         * visible action, so confirming reports position 0.
         */
        private fun selectFeeOption(dialog: CustomDialog, v: View) {
            dialog.getContentView().findViewById<LinearLayout>(R.id.layoutFee).setBackgroundResource(R.drawable.bg_color_21039dff_r8)
            dialog.getContentView().findViewById<LinearLayout>(R.id.layoutAlipay).setBackgroundResource(R.drawable.bg_color_f8faff_r8)
            dialog.getContentView().findViewById<ShapeTextView>(R.id.tvAlipayPay).visibility = View.GONE
            dialog.getContentView().findViewById<ShapeTextView>(R.id.tvOk).visibility = View.VISIBLE
            dialog.getContentView().findViewById<ImageView>(R.id.ivCheckFee).setImageResource(R.mipmap.dialog_yes)
            dialog.getContentView().findViewById<ImageView>(R.id.ivCheckAlipay).setImageResource(R.mipmap.dialog_no)
        }

        /**
         * Mirrors selectFeeOption for the Alipay row, leaving tvAlipayPay as the visible action,
         * which reports position 1.
         */
        private fun selectAlipayOption(dialog: CustomDialog, v: View) {
            dialog.getContentView().findViewById<LinearLayout>(R.id.layoutFee).setBackgroundResource(R.drawable.bg_color_f8faff_r8)
            dialog.getContentView().findViewById<LinearLayout>(R.id.layoutAlipay).setBackgroundResource(R.drawable.bg_color_21039dff_r8)
            dialog.getContentView().findViewById<ShapeTextView>(R.id.tvAlipayPay).visibility = View.VISIBLE
            dialog.getContentView().findViewById<ShapeTextView>(R.id.tvOk).visibility = View.GONE
            dialog.getContentView().findViewById<ImageView>(R.id.ivCheckFee).setImageResource(R.mipmap.dialog_no)
            dialog.getContentView().findViewById<ImageView>(R.id.ivCheckAlipay).setImageResource(R.mipmap.dialog_yes)
        }

        private fun onCancelClicked(dialog: CustomDialog, v: View) {
            dialog.dismiss()
        }

        /**
         * The callback runs before the dialog is dismissed; with a null callback the tap only
         * closes the dialog.
         */
        private fun onConfirmClicked(callback: ((position: Int) -> Unit)?, dialog: CustomDialog, v: View) {
            callback?.invoke(0)
            dialog.dismiss()
        }

        private fun onAlipayPayClicked(callback: ((position: Int) -> Unit)?, dialog: CustomDialog, v: View) {
            callback?.invoke(1)
            dialog.dismiss()
        }

        fun onBackClicked(activity: BlueTicketRenewalActivity, v: View) {
            activity.finish()
        }

        /**
         * A null config leaves every view untouched, so the texts and the button keep their
         * previous state.
         */
        private fun bindConfig(activity: BlueTicketRenewalActivity, data: BlueTicketConfig?) {
            data?.let { cfg ->
                val highlight = activity.getColor(R.color.color_28A4FF)
                val amt = cfg.privilegeOrderPrice
                activity.findViewById<TextView>(R.id.tvOrderCount).highlightKeywords(
                    "上传参与购物的订单，订单总额:${amt}元以上",
                    arrayOf("${amt}元以上"),
                    highlight
                )
                activity.findViewById<TextView>(R.id.tvContent2).highlightKeywords(
                    "上传或选择对应的订单编号以验证真实性",
                    arrayOf("订单编号"),
                    highlight
                )
                activity.findViewById<TextView>(R.id.tvContent1).highlightKeywords(
                    "到期“蓝钻”系统自动回收",
                    arrayOf("“蓝钻”"),
                    highlight
                )
                // Confirm is usable only while privilegeState is 1; any other value, for example
                // 0, disables it.
                activity.findViewById<Button>(R.id.btn_confirm).isEnabled = cfg.privilegeState == 1
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_blueticket_renewal
    private fun placeholder() {
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        // Set before calling super, so the base implementation receives the data with swipe-back
        // already enabled.
        statusBarData.swipeBack = true
        super.initStatusBarData(statusBarData)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // The title bar's click listener hands the tapped view to onBackClicked, which finishes
        // this activity.
        titleBar.setCenterText("续期团购群").setOnViewClickListener { BlueTicketRenewalActivity.onBackClicked(this, it) }
    }

}
