/*
 * Routes the blue ticket dialog's result and depends on ChatVM holding the dialog, a loader that
 * supplies the activity, and the target type.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import com.draneria.xxw.snas.blueticket.BlueTicketDetailActivity

/**
 * 蓝票弹窗回调：ok 为 true 时关闭弹窗并打开蓝票详情页；否则领取蓝票
 */
class BlueTicketDialogCallback(
    private val vm: ChatVM,
    private val ticketNo: String,
    private val groupId: String
) : (View, Boolean) -> Unit {
    override fun invoke(view: View, ok: Boolean) {
        if (ok) {
            // The dialog is dismissed before the detail page opens; when vm.dialog is null the
            // dismiss call is skipped.
            vm.dialog?.dismiss()
            BlueTicketDetailActivity.start(vm.getLoader().getActivity(), vm.targetType, ticketNo)
        } else {
            vm.receiveBlueTicket(ticketNo, groupId)
        }
    }
}
