/*
 * Click handler for a report notice. It passes the report info and the NOTICE_REPORT type to the
 * detail activity through static setters, then launches it from the item view's context.
 */
package com.draneria.xxw.snas.chat.vh

import android.content.Intent
import android.view.View
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.xxw.snas.chat.HelpNotifyDetailActivity

/**
 * 举报点击监听器
 */
class ReportClickListener(
    private val info: HelpWebMessage.ReportInfo,
    private val vh: HelpNotifyVH
) : (View) -> Unit {
    override fun invoke(view: View) {
        HelpNotifyDetailActivity.setReportInfo(info)
        HelpNotifyDetailActivity.setType(MessageTypeEnum.NOTICE_REPORT.typeInt)
        vh.itemView.context.startActivity(
            Intent(vh.itemView.context, HelpNotifyDetailActivity::class.java)
        )
    }
}
