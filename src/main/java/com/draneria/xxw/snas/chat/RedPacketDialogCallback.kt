/*
 * Routes the red packet dialog's result and depends on ChatVM holding the dialog, a loader that
 * supplies the activity, and the target type.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import com.draneria.xxw.snas.bean.RedPacketDetailBean

/**
 * 红包弹窗回调：ok 为 true 时关闭弹窗、缓存详情后跳转红包详情页；否则拆红包
 */
class RedPacketDialogCallback(
    private val vm: ChatVM,
    private val body: RedPacketDetailBean,
    private val rpktNo: String
) : (View, Boolean) -> Unit {
    override fun invoke(view: View, ok: Boolean) {
        if (ok) {
            vm.dialog?.dismiss()
            // start receives only targetType and rpktNo, so the full detail is stored through
            // cacheDetail before the page is launched.
            RedPacketDetailActivity.cacheDetail(body)
            RedPacketDetailActivity.start(vm.getLoader().getActivity(), vm.targetType, rpktNo)
        } else {
            vm.openRedPacket(rpktNo)
        }
    }
}
