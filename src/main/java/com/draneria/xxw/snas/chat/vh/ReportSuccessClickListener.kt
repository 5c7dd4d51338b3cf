/*
 * Click handler that sets the detail activity's type to NOTICE_REPORT_SUCCESS and stores the
 * ReportInfo through static setters before starting the activity. Only that type value separates
 * it from the other report listeners.
 */
package com.draneria.xxw.snas.chat.vh

import android.content.Intent
import android.view.View
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.xxw.snas.chat.HelpNotifyDetailActivity

/**
 * 举报成功点击监听器
 */
class ReportSuccessClickListener(
    private val info: HelpWebMessage.ReportInfo,
    private val vh: HelpNotifyVH
) : (View) -> Unit {
    override fun invoke(view: View) {
        HelpNotifyDetailActivity.setType(MessageTypeEnum.NOTICE_REPORT_SUCCESS.typeInt)
        HelpNotifyDetailActivity.setReportInfo(info)
        vh.itemView.context.startActivity(
            Intent(vh.itemView.context, HelpNotifyDetailActivity::class.java)
        )
    }
}
