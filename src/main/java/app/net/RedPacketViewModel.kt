/*
 * Claims and lists a target's unclaimed red packets or tickets. targetType is MAM unless
 * updateTargetType changes it; MAM picks the friend endpoints and any other value picks the group
 * endpoints. type 0 picks red packets and any other value picks tickets. A successful claim
 * reloads the list with the same targetId and type, and each list response replaces redPacketList.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.UnCollectedRedPacketBean
import com.draneria.xxw.snas.wallet_new.NewWalletActivity

class RedPacketViewModel : BaseViewModel() {
    val redPacketList = MutableLiveData<List<UnCollectedRedPacketBean>>()

    /**
     * Read on every call, so updateTargetType must run before a claim or load for a group target.
     */
    private var targetType = MsgTargetTypeEnum.MAM

    fun receiveRedPacket(targetId: String, openTime: Int, type: Int) {
        view.showProgress("领取中")
        // type 0 is the red-packet branch; 1, 2 or any other value goes to the ticket branch
        // below.
        if (type == 0) {
            // Non-MAM targets share openGroupRedPackets: 1 marks red packets and 2 marks tickets.
            val req =
                if (targetType == MsgTargetTypeEnum.MAM) WalletApi3.openFriendRedPackets(
                    targetId,
                    openTime
                )
                else WalletApi3.openGroupRedPackets(targetId, openTime, 1)
            req.compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                    override fun onSuccess(t: BaseNetBean<Any>) {
                        view.dismissProgress()
                        ToastUtil.showToast("领取成功")
                        // Reloads with the same targetId and type, and loadRedPacketList shows
                        // progress again.
                        loadRedPacketList(targetId, type)
                    }

                    override fun onError(e: Throwable) {
                        // Progress is dismissed and a toast is shown only when parseErrorFromView
                        // returns an error. On a null result, neither happens here.
                        NetErrorHandler.parseErrorFromView(e, view)?.let {
                            view.dismissProgress()
                            view.showToast(it.errMsg ?: "")
                            // Only this code, and only on the red-packet branch, calls
                            // checkAttestation on hostActivity.
                            if (it.code == 30010004L) {
                                NewWalletActivity.Launcher.checkAttestation(hostActivity)
                            }
                        }
                    }
                })
        } else {
            // Groups use openGroupRedPackets with 2 instead of a separate ticket endpoint.
            val req =
                if (targetType == MsgTargetTypeEnum.MAM) WalletApi3.openFriendTickets(
                    targetId,
                    openTime
                )
                else WalletApi3.openGroupRedPackets(
                    targetId, openTime, 2
                )
            req.compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                    override fun onSuccess(t: BaseNetBean<Any>) {
                        view.dismissProgress()
                        ToastUtil.showToast("领取成功")
                        loadRedPacketList(targetId, type)
                    }

                    override fun onError(e: Throwable) {
                        NetErrorHandler.parseErrorFromView(e, view)?.let {
                            view.dismissProgress()
                            view.showToast(it.errMsg ?: "")
                        }
                    }
                })
        }
    }

    /**
     * Shows progress, picks one of four list endpoints by type and targetType, and dismisses
     * progress only on success.
     */
    fun loadRedPacketList(targetId: String, type: Int) {
        view.showProgress()
        if (type == 0) {
            val req = if (targetType == MsgTargetTypeEnum.MAM) WalletApi3.listFriendRedPackets(
                targetId
            ) else WalletApi3.listUnCollectedRedPackets(
                targetId
            )
            req.compose(singleTransformer())
                .subscribe(object :
                    BaseNetObserver<BaseNetBean<List<UnCollectedRedPacketBean>>>(view) {
                    override fun onSuccess(t: BaseNetBean<List<UnCollectedRedPacketBean>>) {
                        view.dismissProgress()
                        redPacketList.value = t.data
                    }
                })
        } else {
            val req = if (targetType == MsgTargetTypeEnum.MAM) WalletApi3.listFriendTickets(
                targetId
            ) else WalletApi3.listUnCollectedTickets(
                targetId
            )
            req.compose(singleTransformer())
                .subscribe(object :
                    BaseNetObserver<BaseNetBean<List<UnCollectedRedPacketBean>>>(view) {
                    override fun onSuccess(t: BaseNetBean<List<UnCollectedRedPacketBean>>) {
                        view.dismissProgress()
                        redPacketList.value = t.data
                    }
                })
        }
    }

    fun updateTargetType(targetType: MsgTargetTypeEnum) {
        this.targetType = targetType
    }

    /**
     * Reads the group from the local database through groupDao rather than the network, regardless
     * of targetType.
     */
    fun observeGroup(groupId: String): LiveData<Group?> {
        return DBClient.getInstance().getDatabase().groupDao().getGroupByIdLive(groupId)
    }
}
