/*
 * Lets the user choose how many months of bills to keep, from 0 to 24, where 0 has its own label.
 * The current value is loaded through the view model and written into choose_setting by
 * onMonthChanged. Tapping that view opens a bottom dialog with a wheel picker. Confirm writes the
 * chosen label at once and then saves it. The dialog is built on the first tap and reused after
 * that.
 */
package com.draneria.xxw.snas.wallet_new

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.net.ArrayWheelAdapter
import app.net.BaseTitleActivity
import app.net.BillSettingViewModel
import app.net.CustomDialog
import app.net.click
import com.contrarywind.view.WheelView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class NewBillSettingActivity : BaseTitleActivity() {

    override fun getLayoutId(): Int = R.layout.activity_new_bill_setting
    private val viewModel by lazy { getViewModel(this, BillSettingViewModel::class.java) }
    /**
     * Holds 25 values, 0 through 24, so each value equals its index; a wheel position maps
     * directly to a month count.
     */
    private val monthData by lazy { (0..24).toList() }
    var dialog: CustomDialog? = null

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.choose_setting).click { showMonthDialog() }
        viewModel.monthLiveData.observe(this) { onMonthChanged(it) }
        viewModel.loadBillSetting()
    }

    /**
     * A null value falls to the else branch and shows "null" before the month suffix; for example,
     * 6 shows "6" followed by the suffix.
     */
    private fun onMonthChanged(integer: Int?) {
        if (integer == 0) {
            findViewById<TextView>(R.id.choose_setting).text = "永久保留"
        } else {
            findViewById<TextView>(R.id.choose_setting).text = "${integer}个月"
        }

    }

    //标题栏
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("账单设置").setOnViewClickListener(::onBackClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun showMonthDialog() {
        // The dialog is built only once, so later taps reuse it and the wheel keeps its last
        // position.
        if (dialog == null) {
            dialog = CustomDialog.Builder(this).setLayout(R.layout.dialog_new_bill_setting).fullWidth()
                .setGravity(Gravity.BOTTOM).setCancelable(true).build().apply {
                    val cancel = getContentView().findViewById<TextView>(R.id.cancel)
                    cancel.click { dismiss() }

                    var confirm = getContentView().findViewById<TextView>(R.id.confirm)
                    confirm.click {
                        // currentItem is the wheel position; because monthData[i] == i, position 3
                        // gives 3 months.
                        val selectMonth = monthData[getContentView().findViewById<WheelView>(R.id.pickerMonth).currentItem]
                         if (selectMonth == 0) {
                            this@NewBillSettingActivity.findViewById<TextView>(R.id.choose_setting).text = "永久保留"
                        } else {
                            this@NewBillSettingActivity.findViewById<TextView>(R.id.choose_setting).text = "${selectMonth}个月"
                        }
                        // The label was already set above, so it shows the choice before the view
                        // model reports anything back.
                        viewModel.saveBillSetting(selectMonth)
                        dismiss()
                    }

                    val wheel = getContentView().findViewById<WheelView>(R.id.pickerMonth)
                    wheel.setTextSize(15f)
                    wheel.setLineSpacingMultiplier(3f)
                    wheel.setItemsVisibleCount(7)
                    // 设置分割线的颜色
                    wheel.setDividerColor(Color.parseColor("#EEEEEE"))
                    wheel.setTextColorCenter(wheel.resources.getColor(R.color.main_color2))
                    wheel.setTextColorOut(wheel.resources.getColor(R.color.color_666666))
                    // 设置滚动数据
                    wheel.setAdapter(ArrayWheelAdapter(monthData.map { if (it == 0) "永久保留" else "${it}个月" }))
                        // Sets the starting position to 1, which is 1 month; this happens only at
                        // build time and ignores the loaded setting.
                        wheel
                        .setCurrentItem(1)
                }
        }


        // If the dialog is null, the method returns here. Otherwise it shows the dialog only when
        // it is not already showing, and any exception thrown by show is swallowed.
        if (!(dialog?.isShowing ?: return)) {
            try {
                dialog?.show()
            } catch (e: Exception) {
            }
        }
    }
}
