/*
 * Screen for clearing a group's messages on a timer. It reads targetId from the intent, loads the
 * group through GroupViewModel, and mirrors cacheState (1 means on) and cacheTime in a switch and
 * an hour label. Two user actions send updateGroupCache with the state as "1" or "0" and the hours
 * as a string: tapping the switch, and confirming a value in the bottom-sheet hour picker. The
 * picker dialog is built on first use and reused afterwards. Its wheel positions index into the
 * fixed hours array.
 */
package com.draneria.xxw.snas.group

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.CustomDialog
import app.net.DensityUtil
import app.net.GroupViewModel
import com.contrarywind.adapter.WheelAdapter
import app.net.setVisible
import com.contrarywind.view.WheelView
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import java.text.NumberFormat
import java.text.ParsePosition

/**
 * 定时清理群消息
 */
class TimingClearGroupMessageActivity : BaseTitleActivity() {
    private val viewModel: GroupViewModel by lazy {
        getViewModel(
            this@TimingClearGroupMessageActivity,
            GroupViewModel::class.java
        )
    }

    var targetId = ""

    override fun getLayoutId() = R.layout.activity_timing_clear_message

    private var dialog: CustomDialog? = null
    /**
     * The wheel position indexes this array, so position 0 means 1 hour and position 4 means 24.
     */
    private var hours = arrayOf(1, 3, 6, 12, 24, 48, 72, 96, 120)


    class HourWheelAdapter(val hours: Array<Int>) : WheelAdapter<String> {
        override fun getItemsCount() = hours.size

        override fun getItem(i: Int): String = hours[i].toString()

        // Parses the leading integer of s, so "24" maps to index 4. A null string parses as 0. A
        // value that is not in hours, or text with no leading digits, gives -1 or 0, which is
        // coerced to 0, the first item.
        override fun indexOf(s: String?): Int {
            val nf = NumberFormat.getInstance()
            nf.isParseIntegerOnly = true
            val number = nf.parse(s ?: "0", ParsePosition(0))
            return hours.indexOf(number?.toInt() ?: 0).coerceAtLeast(0)
        }
    }

    private fun setupWheelView(view: WheelView?, integers: Array<Int>) {
        view?.apply {
            setTextSize(18F)
            setDividerColor(ColorUtil.getColor(R.color.transparent))
            setItemsVisibleCount(5)
            // Every newly built picker starts on the first entry, 1 hour, whatever the saved
            // cacheTime is.
            setCurrentItem(0)
            adapter = HourWheelAdapter(integers)
        }
    }


    private fun showTimePicker() {//控制滚轮数字,并只能选整数
        // The dialog is built once and cached, so reopening it keeps the last wheel position.
        if (dialog == null) {
            val builder = CustomDialog.Builder(this)
                .setLayout(R.layout.dialog_switch_message_clear_time)
                .setWidth(DensityUtil.dp(320F))
                .setFullWidth()
                .setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true)
                .build()

            builder.contentView?.findViewById<WheelView>(R.id.numPicker)
                ?.setCyclic(false)
            builder.contentView?.findViewById<TextView>(R.id.cancel)
                ?.setOnClickListener {
                    dialog?.dismiss()
                }
            builder.contentView?.findViewById<TextView>(R.id.sub)
                ?.setOnClickListener {
                    dialog?.dismiss()
                    // Reads the wheel's current position, falling back to 0, and uses it to index
                    // hours.
                    val hour =
                        hours[dialog?.contentView?.findViewById<WheelView>(R.id.numPicker)?.currentItem
                            ?: 0]
                    findViewById<TextView>(R.id.tvTime)?.text =
                        getString(R.string.hour_fmt, hour.toString())
                    // Sends the switch's current state together with the newly chosen hour.
                    viewModel.updateGroupCache(
                        targetId,
                        if (findViewById<Switch>(R.id.switchTiming).isChecked) "1" else "0",
                        hour.toString()
                    )
                }
            //设置需要显示的值
            setupWheelView(builder.contentView?.findViewById<WheelView>(R.id.numPicker), hours)
            builder.setCancelable(true)
            dialog = builder
        }
        // Shows the dialog only if it is not already showing. Any exception from show is caught
        // and printed.
        if (dialog?.isShowing == false) {
            try {
                dialog?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        targetId = intent.getStringExtra("targetId") ?: ""
        findViewById<Switch>(R.id.switchTiming).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                findViewById<Group>(R.id.groupTime).visibility =
                    if (isChecked) View.VISIBLE else View.GONE
                // If the group has not loaded yet, no update is sent. Otherwise the existing
                // cacheTime is kept with the new state.
                viewModel.groupLiveData.value?.let {
                    viewModel.updateGroupCache(
                        targetId,
                        if (isChecked) "1" else "0",
                        it.cacheTime.toString()
                    )
                }
            }
        }
        // The observer is registered before loadGroup, and each loaded group then sets the switch,
        // the label and the visibility of the time row.
        viewModel.groupLiveData.observe(this) {
            // A null group is shown as switched off.
            findViewById<Switch>(R.id.switchTiming).isChecked = it != null && it.cacheState == 1
            findViewById<TextView>(R.id.tvTime).text =
                getString(R.string.hour_fmt, it?.cacheTime.toString())
            findViewById<Group>(R.id.groupTime).setVisible(it != null && it.cacheState == 1)
        }
        viewModel.loadGroup(targetId)
        findViewById<TextView>(R.id.tvTime).setOnClickListener {
            showTimePicker()
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
            .setCenterText(title.toString())
            .setOnViewClickListener {
                onBackPressed()
            }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // Enables swipe-back on top of the base status-bar setup.
        statusBarData.swipeBack = true
    }
}
