/*
 * Shows the details of one wallet transfer, named by intent extras, and lets the viewer confirm or
 * cancel it. initViews reads the extras, asks TransferDetailViewModel to load the detail and
 * observes two LiveData streams. Each loaded detail goes to onDetailLoaded, which combines the
 * server status with the viewer type into one of eight display states held in state; showDetail
 * then sets the views for that state. The confirm and cancel buttons call the view model, and a
 * successful result only sets RESULT_OK. The extras must be read before any detail arrives,
 * because rendering reads fromName, type and remark.
 */
package com.draneria.xxw.snas.wallet.transfer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.ToastUtil
import app.net.TransferDetailViewModel
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.TransferDetail
import java.text.SimpleDateFormat

class AffirmReceiveTransferActivity : BaseTitleActivity(), View.OnClickListener {

    // Display state (0..7) derived from the transfer status and the viewer type
    private var state = 0
    private var fromName: String? = null
    /**
     * Viewer type from the intent, or -1 when the extra is missing, which onDetailLoaded rejects.
     * The value 0 picks the first branch of each status pair; any other non-negative value picks
     * the second.
     */
    private var type = 0
    private var transferId: String? = null
    /**
     * The remark shown comes from the intent extra, not from the loaded TransferDetail.
     */
    private var remark: String? = null

    /**
     * Created on first access, which happens in initViews when loading starts.
     */
    private val viewModel: TransferDetailViewModel by lazy {
        getViewModel(this, TransferDetailViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.activity_affirm_receive_transfer_sxy

    override fun initViews(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", -1)
        fromName = intent.getStringExtra("fromName")
        transferId = intent.getStringExtra("transferId")
        remark = intent.getStringExtra("remark")

        // Closing before loading means no request is made without an id. This makes the later `?:
        // ""` a type fallback only, since null and empty were already handled here.
        if (transferId.isNullOrEmpty()) {
            finish()
            return
        }

        viewModel.loadTransferDetail(transferId ?: "")
        // A null detail is ignored, so the screen stays as laid out until a non-null detail
        // arrives.
        viewModel.transferDetailLiveData.observe(this) { detail ->
            onDetailLoaded(detail ?: return@observe)
        }

        // A null success value counts as false, which leaves the activity result unchanged.
        viewModel.transferSuccessLiveData.observe(this) { success ->
            onAffirmDone(success == true)
        }

        // Both buttons report to this activity's onClick, which tells them apart by view id.
        ViewClickUtil.setClickListener(findViewById(R.id.goBack), this)
        ViewClickUtil.setClickListener(findViewById(R.id.affirm_receive), this)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // The title bar's click callback goes through handleLeftIconClick, which reacts only to
        // the left icon.
        titleBar.setCenterText("转账详情").setLeftIconVisible(true)
            .setOnViewClickListener { view -> handleLeftIconClick(view) }
    }

    private fun onDetailLoaded(detail: TransferDetail) {
        // A status of 0 or a missing type is rejected before mapping, so state is never set from
        // incomplete data.
        if (detail.status == 0 || type == -1) {
            ToastUtil.show("转账信息有误")
            finish()
            return
        }

        // Each known status maps to a pair of states chosen by type. For example, status 2 with
        // type 1 gives state 2, the only state that shows the confirm button. Status 1 with type 0
        // gives state 1. Statuses -1, -3 and any unknown value show a toast, close the screen and
        // return without rendering.
        state = when (detail.status) {
            1 -> if (type == 0) 1 else 3
            2 -> if (type == 0) 0 else 2
            3 -> if (type == 0) 6 else 7
            -1 -> {
                ToastUtil.show("发送转账方未进行支付")
                finish()
                return
            }
            -2 -> if (type == 0) 4 else 5
            -3 -> {
                ToastUtil.show("发送转账方付款失败")
                finish()
                return
            }
            else -> {
                ToastUtil.show("转账信息有误")
                finish()
                return
            }
        }

        // Reached only after state has been set to a value from 0 to 7 for this detail.
        showDetail(detail)
    }

    private fun showDetail(detail: TransferDetail?) {
        if (detail == null) {
            return
        }
        // Every optional view is hidden first so that a second detail emission does not keep views
        // from an earlier state. Each branch below then shows only what it needs.
        findViewById<View>(R.id.state_img).visibility = View.GONE
        findViewById<View>(R.id.affirm_receive).visibility = View.GONE
        findViewById<View>(R.id.state_hint_receive_no).visibility = View.GONE
        findViewById<View>(R.id.goBack).visibility = View.GONE
        findViewById<View>(R.id.state_hint_received).visibility = View.GONE
        findViewById<TextView>(R.id.transfer_time).visibility = View.GONE
        findViewById<TextView>(R.id.receive_time).visibility = View.GONE
        findViewById<TextView>(R.id.remark).text = remark ?: ""
        // The remark row collapses entirely when there is no remark, so it takes no space.
        if (remark.isNullOrEmpty()) {
            findViewById<View>(R.id.remark).visibility = View.GONE
        } else {
            findViewById<View>(R.id.remark).visibility = View.VISIBLE
        }
        // There is no else branch. A state outside 0..7 would leave all the views reset above
        // hidden, but onDetailLoaded only assigns values in that range.
        when (state) {
            0 -> {
                (findViewById<View>(R.id.state_img) as ImageView).setImageResource(R.mipmap.wait)
                findViewById<View>(R.id.state_img).visibility = View.VISIBLE

                // Without fromName the title keeps whatever text it already had, because nothing
                // overwrites it here.
                if (fromName != null) {
                    (findViewById<View>(R.id.state_title) as TextView).text =
                        getString(R.string.stay) + fromName + getString(R.string.affirm_receive)
                }
                (findViewById<View>(R.id.money) as TextView).text = "¥ " + detail.transferAmount
                (findViewById<View>(R.id.transfer_time) as TextView).text = getString(R.string.transfer_time) + formatTime(
                    detail.createDateTime)
                (findViewById<View>(R.id.state_hint_receive_no) as TextView).setText(R.string.hint_24hour_opposite_no_back_to_you_sxy)
                findViewById<View>(R.id.state_hint_receive_no).visibility = View.VISIBLE
                findViewById<View>(R.id.goBack).visibility = View.GONE
                // INVISIBLE rather than GONE keeps the empty receive-time row's space, so the
                // layout below it does not shift.
                findViewById<View>(R.id.receive_time).visibility = View.INVISIBLE
                findViewById<View>(R.id.transfer_time).visibility = View.VISIBLE
            }
            1 -> {
                (findViewById<View>(R.id.state_img) as ImageView).setImageResource(R.mipmap.sure)
                findViewById<View>(R.id.state_img).visibility = View.VISIBLE

                if (fromName != null) {
                    (findViewById<View>(R.id.state_title) as TextView).text =
                        fromName + getString(R.string.aleardy_receive_money)
                }
                (findViewById<View>(R.id.money) as TextView).text = "¥ " + detail.transferAmount
                (findViewById<View>(R.id.transfer_time) as TextView).text = getString(R.string.transfer_time) + formatTime(
                    detail.createDateTime)
                findViewById<View>(R.id.transfer_time).visibility = View.VISIBLE

                // The receive time appears only when the completion timestamp is present and
                // non-empty. Otherwise the row stays blank but keeps its space.
                if (detail.completeDateTime != null && "" != detail.completeDateTime) {
                    (findViewById<View>(R.id.receive_time) as TextView).text = getString(R.string.collection_time) + formatTime(
                        detail.completeDateTime)
                    findViewById<View>(R.id.receive_time).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.receive_time).visibility = View.INVISIBLE
                }

                findViewById<View>(R.id.state_hint_receive_no).visibility = View.GONE
                findViewById<View>(R.id.goBack).visibility = View.GONE
                findViewById<View>(R.id.state_hint_received).visibility = View.GONE
                (findViewById<View>(R.id.state_hint_received) as TextView).setText(R.string.money_aleardy_to_other_balance)
            }
            2 -> {
                (findViewById<View>(R.id.state_img) as ImageView).setImageResource(R.mipmap.wait)
                findViewById<View>(R.id.state_img).visibility = View.VISIBLE
                (findViewById<View>(R.id.state_title) as TextView).setText(R.string.stay_receive_money)
                (findViewById<View>(R.id.money) as TextView).text = "¥ " + detail.transferAmount
                (findViewById<View>(R.id.transfer_time) as TextView).text = getString(R.string.transfer_time) + formatTime(
                    detail.createDateTime)
                findViewById<View>(R.id.transfer_time).visibility = View.VISIBLE

                // The confirm button and the cancel button are both shown in this state, pairing a
                // confirm action with a way back.
                findViewById<View>(R.id.affirm_receive).visibility = View.VISIBLE
                (findViewById<View>(R.id.state_hint_receive_no) as TextView).setText(R.string.hint_24hour_no_affirm_money_back_to_other_sxy)
                findViewById<View>(R.id.state_hint_receive_no).visibility = View.VISIBLE
                findViewById<View>(R.id.goBack).visibility = View.VISIBLE
                findViewById<View>(R.id.state_hint_received).visibility = View.GONE
                (findViewById<View>(R.id.state_hint_received) as TextView).setText(R.string.money_aleardy_deposit_other_balance_will)
                findViewById<View>(R.id.receive_time).visibility = View.INVISIBLE
            }
            3 -> {
                (findViewById<View>(R.id.state_img) as ImageView).setImageResource(R.mipmap.sure)
                findViewById<View>(R.id.state_img).visibility = View.VISIBLE
                (findViewById<View>(R.id.state_title) as TextView).text =
                    getString(R.string.aleardy_receive_money)
                (findViewById<View>(R.id.money) as TextView).text = "¥ " + detail.transferAmount
                (findViewById<View>(R.id.transfer_time) as TextView).text = getString(R.string.transfer_time) + formatTime(
                    detail.createDateTime)
                findViewById<View>(R.id.transfer_time).visibility = View.VISIBLE
                if (detail.completeDateTime != null && "" != detail.completeDateTime) {
                    (findViewById<View>(R.id.receive_time) as TextView).text = getString(R.string.collection_time) + formatTime(
                        detail.completeDateTime)
                    findViewById<View>(R.id.receive_time).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.receive_time).visibility = View.INVISIBLE
                }
                findViewById<View>(R.id.state_hint_receive_no).visibility = View.GONE
                findViewById<View>(R.id.goBack).visibility = View.GONE
                findViewById<View>(R.id.state_hint_received).visibility = View.GONE
                (findViewById<View>(R.id.state_hint_received) as TextView).text =
                    getString(R.string.money_aleardy_deposit_other_balance)
            }
            // The run block only groups the statements; its result is discarded by the enclosing
            // when.
            4 -> run {
                (findViewById<View>(R.id.state_img) as ImageView).setImageResource(R.mipmap.wait)
                findViewById<View>(R.id.state_img).visibility = View.VISIBLE
                (findViewById<View>(R.id.state_title) as TextView).text =
                    getResources().getString(R.string.affirm_out_time)
                (findViewById<View>(R.id.state_hint_receive_no) as TextView).setText(R.string.hint_24hour_opposite_no_back_to_you_sxy)
                findViewById<View>(R.id.state_hint_receive_no).visibility = View.VISIBLE
                findViewById<View>(R.id.goBack).visibility = View.VISIBLE
                findViewById<View>(R.id.receive_time).visibility = View.INVISIBLE
                (findViewById<View>(R.id.transfer_time) as TextView).text = getString(R.string.transfer_time) + formatTime(
                    detail.createDateTime)
                findViewById<View>(R.id.transfer_time).visibility = View.VISIBLE
            }
            // Same layout as state 4 except for the hint text, which differs by viewer type.
            5 -> run {
                (findViewById<View>(R.id.state_img) as ImageView).setImageResource(R.mipmap.wait)
                findViewById<View>(R.id.state_img).visibility = View.VISIBLE
                (findViewById<View>(R.id.state_title) as TextView).text =
                    getResources().getString(R.string.affirm_out_time)
                (findViewById<View>(R.id.state_hint_receive_no) as TextView).setText(R.string.hint_24hour_no_affirm_money_back_to_other_sxy)
                findViewById<View>(R.id.state_hint_receive_no).visibility = View.VISIBLE
                findViewById<View>(R.id.goBack).visibility = View.VISIBLE
                findViewById<View>(R.id.receive_time).visibility = View.INVISIBLE
                (findViewById<View>(R.id.transfer_time) as TextView).text = getString(R.string.transfer_time) + formatTime(
                    detail.createDateTime)
                findViewById<View>(R.id.transfer_time).visibility = View.VISIBLE
            }
            // States 6 and 7 render the same views, so type does not change the display for status
            // 3.
            6 -> {
                (findViewById<View>(R.id.state_img) as ImageView).setImageResource(R.mipmap.wait)
                findViewById<View>(R.id.state_img).visibility = View.VISIBLE
                (findViewById<View>(R.id.state_title) as TextView).text =
                    "已拒收"
                findViewById<View>(R.id.state_hint_receive_no).visibility = View.GONE
                findViewById<View>(R.id.goBack).visibility = View.GONE
                findViewById<View>(R.id.receive_time).visibility = View.INVISIBLE
                (findViewById<View>(R.id.transfer_time) as TextView).text = getString(R.string.transfer_time) + formatTime(
                    detail.createDateTime)
                findViewById<View>(R.id.transfer_time).visibility = View.VISIBLE
            }
            7 -> {
                (findViewById<View>(R.id.state_img) as ImageView).setImageResource(R.mipmap.wait)
                findViewById<View>(R.id.state_img).visibility = View.VISIBLE
                (findViewById<View>(R.id.state_title) as TextView).text =
                    "已拒收"
                findViewById<View>(R.id.state_hint_receive_no).visibility = View.GONE
                findViewById<View>(R.id.goBack).visibility = View.GONE
                findViewById<View>(R.id.receive_time).visibility = View.INVISIBLE
                (findViewById<View>(R.id.transfer_time) as TextView).text = getString(R.string.transfer_time) + formatTime(
                    detail.createDateTime)
                findViewById<View>(R.id.transfer_time).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Converts a timestamp string to text and returns an empty string for null, empty or
     * unparseable input, so callers can concatenate without null checks.
     */
    private fun formatTime(time: String?): String {
        if (time == null || time.isEmpty()) {
            return ""
        }
        return try {
            // A new formatter is made on each call. It uses the device's default locale and time
            // zone.
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // The string is read as epoch milliseconds. For example, "abc" throws
            // NumberFormatException in toLong and yields "".
            fmt.format(java.util.Date(time.toLong()))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Only the confirm and cancel ids trigger view-model calls; any other view, or a null view,
     * does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.snas.xianxwu.R.id.affirm_receive -> {
                viewModel.confirmTransfer()
            }
            com.snas.xianxwu.R.id.goBack -> {
                viewModel.cancelTransfer()
            }
        }
    }

    /**
     * Back is handled only for the left icon id. Other views passed by the title bar are ignored.
     */
    private fun handleLeftIconClick(view: View) {
        if (view.id == com.draneria.im.db.R.id.left_icon) onBackPressed()
    }

    /**
     * A failed confirmation leaves the result unchanged, and a success does not close the screen
     * or reload the detail.
     */
    private fun onAffirmDone(success: Boolean) {
        if (success) {
            setResult(RESULT_OK)
        }
    }
}
