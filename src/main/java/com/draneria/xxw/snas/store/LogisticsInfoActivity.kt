/*
 * Shows delivery tracking for an order, or lets the user upload a courier number for it, depending
 * on the Intent extras. The extras are read lazily, and initViews picks one of two modes. Tracking
 * mode observes the view model's logisticsInfo and draws one node view per entry. Upload mode
 * looks up the courier company for the typed number, asks for confirmation in a dialog, sends the
 * number with the order number, and closes the page once the view model reports success.
 * initTitleBar must run before initViews, because titleBar is lateinit and initViews uses it.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.EventBus
import app.net.EventMessage
import app.net.LogisticsViewModel
import app.net.click
import com.draneria.im.xxcore.util.visibleIf
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.LogisticsInfo
import com.draneria.xxw.snas.util.DialogManager
import kotlinx.android.synthetic.main.activity_logistics_info.*

class LogisticsInfoActivity : BaseTitleActivity() {
    private lateinit var titleBar: MultipleTitleBar
    private val name by lazy { intent.getStringExtra("name") }
    private val phone by lazy { intent.getStringExtra("phone") }
    private val isBuy by lazy { intent.getBooleanExtra("isBuy", false) }
    private val address by lazy { intent.getStringExtra("address") }
    // Missing extras become an empty string here, so the emptiness checks in initViews never see
    // null.
    private val orderNo by lazy { intent.getStringExtra("orderNo") ?: "" }
    private val courierNumber by lazy { intent.getStringExtra("courierNumber") ?: "" }
    private val viewModel by lazy { getViewModel(this, LogisticsViewModel::class.java) }

    // The centre text starts blank; initViews sets the real title once the mode is known.
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        titleBar.setCenterText("").setOnViewClickListener {
            onBackClick(it)
        }
    }


    private fun onBackClick(view: View) {
        // every click on the title bar closes the page
        when (view.id) {
            else -> finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_logistics_info
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // without a courier number (and not opened by the buyer) the number can be uploaded here
        if (!TextUtils.isEmpty(courierNumber) || isBuy) {
            titleBar.setCenterText("物流信息")
            btn_confirm.gone()
            layoutAddress.visibleIf(false)
            layoutLogis.visibleIf(true)
            btnCopy.click {
                val intent = Intent(this, LogisticsAddressInfoActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("phone", phone)
                intent.putExtra("address", address)
                startActivity(intent)
            }
            tvInfo.text = "收货信息：${name} ${phone}  $address"
            viewModel.logisticsInfo.observe(this) {
                showLogisticsInfo(it)
            }
            // This branch is also reached when isBuy is true but no courier number exists; then
            // only the empty view shows and nothing is loaded.
            if (courierNumber.isEmpty()) {
                layoutLogCompany.gone()
                emptyView.visible()
            } else {
                layoutLogCompany.visible()
                emptyView.gone()
                viewModel.loadLogisticsInfo(courierNumber)
            }
        } else {
            titleBar.setCenterText("上传快递单号")
            btn_confirm.click {
                val no = etNo.text.toString()
                // An empty entry only shows a toast, and no lookup request is made.
                if (no.isNotEmpty()) {
                    viewModel.loadLogisticsCompany(no)
                } else {
                    showToast("请输入快递单号")
                }
            }
            layoutAddress.visibleIf(true)
            layoutLogis.visibleIf(false)
            viewModel.message.observe(this) {
                showCompanyInfo(it)
            }
            viewModel.success.observe(this) {
                onOrderChanged(it)
            }
        }

    }

    // A false result leaves the page open so the user can try again; only true posts the event and
    // finishes.
    private fun onOrderChanged(success: Boolean) {
        if (success) {
            EventBus.getDefault().post(EventMessage("order_change"))
            finish()
        }
    }

    private fun showCompanyInfo(ret: String?){
        if (ret.isNullOrEmpty()){
            showToast("没有查询到快递公司信息")
        }else{
            tvCompany.text = ret
            //确认快递公司信息
            val info = etNo.text.toString()
            // target is exactly the tail of content, so indexOf always finds it. It starts with a
            // newline, so the match begins right after the fixed prompt. For number 123 and
            // company X, content is the prompt plus "\n123\nX", and the colour span runs from the
            // end of the prompt to the end of the text.
            val target = "\n$info\n$ret"
            //定义字符
            val infoTemp = "请确认信息，上传后不支持修改"
            val content = "$infoTemp\n$info\n$ret"
            val builder = SpannableStringBuilder(content)
            val thirdTextColor = ForegroundColorSpan(etNo.context.resources.getColor(R.color.main_color2))
            val thirdStart = content.indexOf(target)
            builder.setSpan(thirdTextColor, thirdStart, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // info holds the number typed when the company arrived. Editing the field while the
            // dialog is open does not change what is uploaded.
            DialogManager.createConfirmDialog(this, "重要提示", builder, "取消", "确认") {  //确认修改
                viewModel.confirmReceipt(orderNo, info)
            }
        }


    }

    private fun showLogisticsInfo(ret: LogisticsInfo) {
        tvLogInfo.text = ret.company
        tvLogNo.text = courierNumber
        // Clearing first means that each new logisticsInfo value replaces the drawn nodes instead
        // of adding more.
        node_contarier_layout.removeAllViews()
        val inflater = LayoutInflater.from(this)
        ret.data.forEachIndexed { i, item ->
            val view = inflater.inflate(R.layout.item_logistics_info, null)
            view.findViewById<TextView>(R.id.tvNode).text = item.status
            view.findViewById<TextView>(R.id.tvNodeTime).text = item.ftime
            view.findViewById<TextView>(R.id.tvContext).text = item.context
            // The last node hides its connector line, so the timeline stops at the final entry.
            if (i == ret.data.size - 1) {
                val line = view.findViewById<View>(R.id.line)
                line.gone()
            }

            node_contarier_layout.addView(view)
        }
    }

}
