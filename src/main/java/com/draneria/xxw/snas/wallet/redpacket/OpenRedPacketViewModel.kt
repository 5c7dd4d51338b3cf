/*
 * Fetches a red packet or blue ticket detail, decides from targetType and the current user whether
 * it can still be opened, and then shows an open dialog or goes straight to the detail screen. The
 * dialog's callback either opens the detail screen or starts the open flow: a receive call for red
 * packets, or a group status check followed by the open call for blue tickets. The shared dialog
 * field holds the shown dialog so later network callbacks can dismiss it and clear it. Call
 * updateTargetType before the detail methods, because the openability checks and every detail
 * navigation read targetType.
 */
package com.draneria.xxw.snas.wallet.redpacket

import android.app.Dialog
import android.content.Intent

import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.bean.BlueTicketDetailBean
import com.draneria.xxw.snas.bean.RedPacketDetailBean
import com.draneria.xxw.snas.blueticket.BlueTicketDetailActivity
import com.draneria.xxw.snas.chat.RedPacketDetailActivity
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet_new.NewWalletActivity

import app.net.BaseViewModel
import app.net.BlueTicketDialog
import app.net.BaseNetObserver
import app.net.RedPacketDialog
import app.net.WalletApi3
import app.net.NetErrorHandler

class OpenRedPacketViewModel : BaseViewModel(){

    /**
     * Set by the two detail methods to the dialog they show; the open and group-check callbacks
     * dismiss it and reset it to null.
     */
    var dialog: Dialog? = null
    /**
     * Starts as MAM until updateTargetType changes it; it picks the rule set in the openability
     * checks and is passed to each detail activity.
     */
    var targetType = MsgTargetTypeEnum.MAM

    fun updateTargetType(targetType: MsgTargetTypeEnum) {
        this.targetType = targetType
    }

    fun getRedPacketDetail(rpktNo: String){
        view.showLoading()
        WalletApi3.getRedPacketDetail(rpktNo).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<RedPacketDetailBean>>(view){
            override fun onSuccess(t: BaseNetBean<RedPacketDetailBean>) {
                view.dismissProgress()
                // When data is null, progress is dismissed but nothing else happens: no dialog and
                // no navigation.
                if (t.data == null) return
                val bean = t.data
                if (bean != null && isRedPacketOpenable(bean)){
                    // The third argument is true when the current user's id equals the packet's
                    // userId. In the callback, isDetail true means go to details; false means
                    // receive the packet.
                    dialog = RedPacketDialog.showOpenDialog(view.hostActivity, bean, UserCache.getInstanceLazy().user.userId == bean.userId){_, isDetail ->
                        if (isDetail) {
                            dialog?.dismiss()
                            RedPacketDetailActivity.start(view.hostActivity, targetType, rpktNo)
                        } else {
                            openRedPacket(rpktNo)
                        }
                    }
                } else {
                    // 查询详情
                    RedPacketDetailActivity.start(view.hostActivity, targetType, rpktNo)
                }
            }
        })
    }

    /**
     * Works like getRedPacketDetail, but groupId is carried through to giftOpenCheck when the user
     * chooses to open.
     */
    fun getGiftDetail(rpktNo: String, groupId: String?){
        view.showLoading()
        WalletApi3.getBlueTicketDetail(rpktNo).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<BlueTicketDetailBean>>(view){
            override fun onSuccess(t: BaseNetBean<BlueTicketDetailBean>) {
                view.dismissProgress()
                if (t.data == null) return
                val bean = t.data
                if (bean != null && isBlueTicketOpenable(bean)){
                    dialog = BlueTicketDialog.createDialog(view.hostActivity, bean){_, isDetail ->
                        if (isDetail) {
                            dialog?.dismiss()
                            BlueTicketDetailActivity.start(view.hostActivity, targetType, rpktNo)
                        } else {
                            giftOpenCheck(rpktNo, groupId)
                        }
                    }
                } else {
                    // 查询详情
                    BlueTicketDetailActivity.start(view.hostActivity, targetType, rpktNo)
                }
            }
        })
    }

    fun openRedPacket(rpktNo: String){
        view.showLoading()
        WalletApi3.receiveRedPacket(rpktNo).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view){
            // Does not call super. It clears the dialog first, then shows progress dismissal and a
            // toast only if parseErrorFromView returns an error. Code 30010004 additionally
            // triggers checkAttestation on the host activity.
            override fun onError(e: Throwable) {
                dialog?.dismiss()
                dialog = null
                val error = NetErrorHandler.parseErrorFromView(e, view)
                if (error != null){
                    view.dismissProgress()
                    view.showToast(error.errMsg?:"")
                    if (error.code == 30010004L)
                        NewWalletActivity.Launcher.checkAttestation(hostActivity)
                }
            }

            override fun onSuccess(t: BaseNetBean<Any>) {
                view.dismissProgress()
                // The detail screen is started before the dialog is dismissed and cleared.
                RedPacketDetailActivity.start(view.hostActivity, targetType, rpktNo)
                dialog?.dismiss()
                dialog = null
            }
        })
    }

    fun openBlueTicket(ticketNo: String){
        view.showLoading()
        WalletApi3.openTicket(ticketNo).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view){
            override fun onError(e: Throwable) {
                // Uses the base observer's error handling, then clears the dialog.
                super.onError(e)
                dialog?.dismiss()
                dialog = null
            }

            override fun onSuccess(t: BaseNetBean<Any>) {
                view.dismissProgress()
                BlueTicketDetailActivity.start(view.hostActivity, targetType, ticketNo)
                dialog?.dismiss()
                dialog = null
            }
        })
    }

    /**
     * Shows no loading itself; openBlueTicket shows its own. A null or empty groupId skips the
     * status check and opens directly.
     */
    fun giftOpenCheck(ticketNo: String, groupId: String?) {
        if (groupId.isNullOrEmpty()) {
            openBlueTicket(ticketNo)
            return
        }
        WalletApi3.getGroupStatus(groupId).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Int>>(view) {
            override fun onError(e: Throwable) {
                super.onError(e)
                dialog?.dismiss()
                dialog = null
            }

            override fun onSuccess(t: BaseNetBean<Int>) {
                val data = t.data
                // Only 0 continues to openBlueTicket, which clears the dialog in its own
                // callbacks. Any other value, including null, shows the confirm dialog instead.
                // For example, 1 shows both buttons, while 2 or null passes null as the first
                // button text.
                if (data == 0) {
                    openBlueTicket(ticketNo)
                } else {
                    dialog?.dismiss()
                    dialog = null
                    DialogManager.createConfirmDialog(this@OpenRedPacketViewModel.hostActivity, "提示", "您拥有的蓝钻数量过多，请前往商城消耗蓝钻再继续领取小蓝票", if (data == 1) "好的" else null, "去消耗") {
                        val intent = Intent(this@OpenRedPacketViewModel.hostActivity, MainActivity::class.java)
                        // The confirm action restarts MainActivity with NEW_TASK and CLEAR_TOP,
                        // passing position 3 as an extra.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.putExtra("position", 3)
                        this@OpenRedPacketViewModel.hostActivity.startActivity(intent)
                    }
                }
            }
        })
    }


    /**
     * The result is true only in three cases. For MAM, status must be 3 and the sender must not be
     * the current user. For GROUP with rpktType 0, status must be 3 and the user must not appear
     * in records. For GROUP with rpktType 2, the user must not be the sender, status must be 3,
     * and the user must be listed in limitUser. For example, a GROUP packet with rpktType 1
     * returns false.
     */
    private fun isRedPacketOpenable(bean: RedPacketDetailBean): Boolean {
        val userId = UserCache.getInstanceLazy().user.userId
        if (targetType == MsgTargetTypeEnum.MAM) {
            if (bean.status != 3 || bean.userId == userId) return false
            return true
        } else if (targetType == MsgTargetTypeEnum.GROUP) {
            if (bean.rpktType == 0) {
                if (bean.status != 3) return false
                // No records yet means nobody has claimed, so a status-3 packet is openable.
                if (bean.records.isNullOrEmpty()) return true
                for (record in bean.records) {
                    if (userId == record.userId) return false
                }
                return true
            } else if (bean.rpktType == 2) {
                if (bean.userId == userId) return false
                // An empty limitUser list, or a status other than 3, falls through to false.
                if (!bean.limitUser.isNullOrEmpty() && bean.status == 3) {
                    bean.limitUser.forEach {
                        if (userId == it.userId) return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Uses the same rules as isRedPacketOpenable, except that ticketType 0 and 1 both use the
     * records rule.
     */
    private fun isBlueTicketOpenable(bean: BlueTicketDetailBean): Boolean {
        val userId = UserCache.getInstanceLazy().user.userId
        if (targetType == MsgTargetTypeEnum.MAM) {
            if (bean.status != 3 || bean.userId == userId) return false
            return true
        } else if (targetType == MsgTargetTypeEnum.GROUP) {
            if (bean.ticketType == 0 || bean.ticketType == 1) {
                if (bean.status != 3) return false
                if (bean.records.isNullOrEmpty()) return true
                for (record in bean.records) {
                    if (userId == record.userId) return false
                }
                return true
            } else if (bean.ticketType == 2) {
                if (bean.userId == userId) return false
                if (!bean.limitUser.isNullOrEmpty() && bean.status == 3) {
                    bean.limitUser.forEach {
                        if (userId == it.userId) return true
                    }
                }
            }
        }
        return false
    }

}
