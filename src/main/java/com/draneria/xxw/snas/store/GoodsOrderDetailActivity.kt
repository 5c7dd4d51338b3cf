/*
 * Shows one goods order at a time from a hard-coded list of string rows, with previous and next
 * buttons to move through them. initViews builds the list and wires both buttons to change a
 * shared index. The index is clamped to the list bounds, and the row at that index is drawn by
 * showOrder. showOrder copies each position of the row into its view and works out a status label.
 * The title bar shows the activity title, and any click on it closes the page.
 */
package com.draneria.xxw.snas.store

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.GoodsOrderViewModel
import app.net.ImageLoader
import app.net.PaymentViewModel2
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class GoodsOrderDetailActivity : BaseTitleActivity() {

    private  val  viewModel: GoodsOrderViewModel by lazy {
        getViewModel(this, GoodsOrderViewModel::class.java)
    }
    private  val  sureOrderViewModel: PaymentViewModel2 by lazy {
        getViewModel(this, PaymentViewModel2::class.java)
    }
    /**
     * Position in the initViews list of the row now on screen; both button handlers keep it within
     * 0..size-1.
     */
    private var index: kotlin.Int = 0

    private fun onBackClicked(v: View) {
        finish()
    }

    /**
     * Reads the row by fixed position: 0 price, 1 title, 2 cover URL, 3 order number, 4 logistics
     * number, 5 and 6 name and phone, 7 address, 8 and 9 the two times; a row shorter than ten
     * entries throws IndexOutOfBoundsException.
     */
    private fun showOrder(item: List<String>) {
        val tvMoney = findViewById<TextView>(R.id.tvMoney)
        tvMoney.text = item[0]
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = item[1]
        val ivCover = findViewById<ImageView>(R.id.ivCover)
        ImageLoader.loadRoundedCornersImage(ivCover, item[2], 8)
        val tvOrderNo = findViewById<TextView>(R.id.tvOrderNo)
        tvOrderNo.text = item[3]
        val tvLogisticsNo = findViewById<TextView>(R.id.tvLogisticsNo)
        tvLogisticsNo.text = item[4]
        val tvName = findViewById<TextView>(R.id.tvName)
        // Name and phone share one view, joined by two spaces.
        tvName.text = item[5] + "  " + item[6]
        val tvAddress = findViewById<TextView>(R.id.tvAddress)
        tvAddress.text = item[7]
        val tvPastTime = findViewById<TextView>(R.id.tvPastTime)
        tvPastTime.text = item[8]
        val tvCompleteTime = findViewById<TextView>(R.id.tvCompleteTime)
        tvCompleteTime.text = item[9]

        // The status depends on which times are blank. An empty item[8] gives the first label
        // whatever item[9] holds, a filled item[8] with an empty item[9] gives the second, and
        // both filled gives the third. In the sample row both are "", so the first label shows.
        if(item[8].isNullOrEmpty()){
            val tvStatus = findViewById<TextView>(R.id.tvStatus)
            tvStatus.text ="等待发货"
        }
        else if(item[9].isNullOrEmpty()){
            val tvStatus = findViewById<TextView>(R.id.tvStatus)
            tvStatus.text ="等待收货"
        }
        else{
            val tvStatus = findViewById<TextView>(R.id.tvStatus)
            tvStatus.text ="交易完成"
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_goods_order_detail
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Fixed sample orders shown on this page
        val list: MutableList<List<String>> = ArrayList()
        list.add(
            arrayListOf(
                "¥5,100.00",
                "全原未激活| 港版/三星 Galaxy S23 Ultra SM-S9180双卡2亿像素手机",
                "https://images.example/complain/sample.png",
                "10072024062411020300003309",
                "",
                "张伟",
                "130*****000",
                "某省某市某区幸福路1号",
                "",
                "",
            )
        )
        val tvLast = findViewById<TextView>(R.id.last)
        ViewClickUtil.setOnClick(tvLast) {
            // Decrement then clamp at 0, so pressing at the first row draws the same row again
            // instead of indexing -1.
            index--
            if (index < 0) {
                index = 0
            }
            showOrder( list[index])
        }
        val tvNext = findViewById<TextView>(R.id.next)
        ViewClickUtil.setOnClick(tvNext) {
            // Increment then clamp to the last index; with the single sample row the index stays
            // 0, so both buttons redraw that row.
            index++
            if (index > list.size - 1) {
                index = list.size - 1
            }
            showOrder( list[index])
        }
        // Draws the row at the starting index 0 before any button is pressed.
        showOrder( list[index])
    }
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Every click the title bar reports goes to onBackClicked, which finishes without checking
        // which view was tapped.
        titleBar.setCenterText(title.toString())
            .setOnViewClickListener { v: View ->
                onBackClicked(v)
            }
    }

}
