/*
 * Handles a red packet detail result. If the packet is the user's own, it dismisses any open
 * dialog and opens the detail screen; otherwise it asks the view model to grab the packet.
 */
package com.draneria.xxw.snas.chat

import android.view.View

class ChatMsgVMGetRedPacketDetailOnSuccess(private val viewModel: ChatMsgVM,
                                           private val rpktNo: String
) : (View,Boolean) -> Unit {
    override fun invoke(v: View, isSelf: Boolean) {
        if(isSelf){
            viewModel.dialog?.dismiss()
            RedPacketDetailActivity.start(viewModel.loadingController.value,viewModel.targetType,rpktNo)
        }else{
            viewModel.grabRedPacket(rpktNo)
        }
    }
}
