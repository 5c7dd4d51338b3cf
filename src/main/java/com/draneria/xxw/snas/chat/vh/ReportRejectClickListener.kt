/*
 * Click handler that sets the detail activity's type to NOTICE_REPORT_REJECT and hands over the
 * ReportInfo through static setters before launching it. That type value is what sets it apart
 * from the other report listeners.
 */
package com.draneria.xxw.snas.chat.vh

import android.content.Intent
import android.view.View
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.xxw.snas.chat.HelpNotifyDetailActivity

/**
 * 举报拒绝点击监听器
 */
class ReportRejectClickListener(
    private val info: HelpWebMessage.ReportInfo,
    private val vh: HelpNotifyVH
) : (View) -> Unit {
    override fun invoke(view: View) {
        HelpNotifyDetailActivity.setType(MessageTypeEnum.NOTICE_REPORT_REJECT.typeInt)
        HelpNotifyDetailActivity.setReportInfo(info)
        vh.itemView.context.startActivity(
            Intent(vh.itemView.context, HelpNotifyDetailActivity::class.java)
        )
    }
}
