/*
 * Shows the details of one wallet record. The record id comes from the launching intent and is
 * handed to the view model's load call. The observer on detailLiveData then passes each emitted
 * record to showBillDetail, which fills the layout's views. The observer is registered before the
 * load is requested, so the result is not missed.
 */
package com.draneria.xxw.snas.wallet_new

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.ImageLoader
import app.net.WalletViewModel4
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletRecordDetailBean

class NewBillDetailActivity : BaseTitleActivity() {

    /**
     * Evaluated lazily on first use; it is null if the intent carries no "id" extra, and it is
     * passed on unchanged.
     */
    private val billId by lazy { intent.getStringExtra("id") }
    private val viewModel by lazy { getViewModel(this, WalletViewModel4::class.java) }

    override fun getLayoutId(): Int = R.layout.activity_new_bill_detail

    override fun initViews(savedInstanceState: Bundle?) {
        // LiveData delivers to this observer only while the activity is at least started, and it
        // delivers again after each new load.
        viewModel.detailLiveData.observe(this) { showBillDetail(it) }
        viewModel.loadRecordDetail(billId)
    }

    private fun showBillDetail(detailBean: WalletRecordDetailBean) {
        // Signs 1 and 2 show a fixed local icon instead of loading the record's remote image.
        if(detailBean.balanceCouponSign==1 || detailBean.balanceCouponSign==2){
            findViewById<ImageView>(R.id.avatar).setImageResource(R.mipmap.ic_wallet_record_type_commission)
        }else{
            ImageLoader.loadImage(findViewById(R.id.avatar), "${detailBean.targetImage}")
        }
        // These string templates show a null field as the text "null", not as an empty string.
        findViewById<TextView>(R.id.nickname).text = "${detailBean.targetName}"
        findViewById<TextView>(R.id.incomeTypeStr).text = "${detailBean.incomeTypeStr}"
        // Direction 0 gets a minus sign and any other value gets a plus sign, so direction 1 with
        // a formatted amount of X reads "+X".
        findViewById<TextView>(R.id.price).text = "${if (detailBean.direction == 0) 
            "-" else "+"}${detailBean.amount?.formatAmount()}"
        findViewById<TextView>(R.id.payTime).text = "${detailBean.createTime}"
        findViewById<TextView>(R.id.payMethod).text = "${detailBean.payTypeStr}"
        findViewById<TextView>(R.id.payNickname).text = "${detailBean.payeeName}"
        findViewById<TextView>(R.id.payTitle).text = "${detailBean.paymentName}"
        findViewById<TextView>(R.id.payOrderNo).text = "${detailBean.orderNo}"
        // The remark is fixed text and ignores the record.
        findViewById<TextView>(R.id.payRemark).text = "无"
    }

    //标题栏
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("账单详情").setOnViewClickListener(::onBackClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

}
