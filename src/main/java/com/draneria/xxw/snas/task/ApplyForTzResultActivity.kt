/*
 * Shows the outcome screen for a submitted application, using the applyId and agentType taken from
 * the launching Intent. The cancel button opens a confirmation dialog, and its callback calls
 * cancelApply on the view model with the stored applyId. The view button reopens
 * ApplyForTzActivity in view mode with the same two extras, then closes this screen.
 */
package com.draneria.xxw.snas.task

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.DialogManager
import com.hjq.shape.view.ShapeTextView
import app.net.BaseTitleActivity
import app.net.ComplainViewModel2
import app.net.ViewClickUtil

/**
 * 申请结果
 */
class ApplyForTzResultActivity : BaseTitleActivity() {

    /**
     * If the extra is absent, applyId is -1, and that value is passed on unchanged to both
     * cancelApply and the view-mode Intent.
     */
    private val applyId by lazy { intent.getLongExtra("applyId", -1L) }
    private val agentType by lazy { intent.getIntExtra("agentType", 0) }
    private val viewModel by lazy { getViewModel(this, ComplainViewModel2::class.java) }
    override fun initViews(savedInstanceState: Bundle?) {
        ViewClickUtil.onClick(findViewById<TextView>(R.id.cancel_apply)) {
            DialogManager.createConfirmDialog(this, "提示", "确定取消当前已提交的申请？", "取消", "确认") {
                viewModel.cancelApply(applyId)
            }
            // The explicit Unit makes the click lambda evaluate to Unit, whatever
            // createConfirmDialog returns.
            Unit
        }
        ViewClickUtil.onClick(findViewById<ShapeTextView>(R.id.look_apply)) {
            startActivity(Intent(this, ApplyForTzActivity::class.java)
                .putExtra("viewMode", true)
                .putExtra("applyId", applyId)
                .putExtra("agentType", agentType))
            // Finishing here means that pressing back from the detail screen skips this result
            // page.
            finish()
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
            .setCenterText("申请结果")
            .setOnViewClickListener { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_for_tz_result
    }
}
