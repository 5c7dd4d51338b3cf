/*
 * Holds the unclaimed red packets for one chat target and lets the user claim one by index.
 * loadPackets fetches the list and publishes it through the packets LiveData. collectRedPacket
 * claims a packet and, on success, calls loadPackets again with the same targetId to refresh the
 * list. Both requests pick their endpoint from targetType when they are called, so setTargetType
 * must come first. getGroup reads a group row from the local database.
 */
package com.draneria.xxw.snas.wallet.redpacket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.UnCollectedRedPacketBean
import com.draneria.xxw.snas.wallet_new.NewWalletActivity

import java.util.concurrent.Executors

import p.a.y.e.a.s.e.net.BaseViewModel
import p.a.y.e.a.s.e.net.NetObserver
import p.a.y.e.a.s.e.net.RedPacketApi
import p.a.y.e.a.s.e.net.Scheduler
import p.a.y.e.a.s.e.net.Schedulers
import p.a.y.e.a.s.e.net.parseNetError

class UnCollectedRedPacketViewModel : BaseViewModel() {
    private val packets: MutableLiveData<List<UnCollectedRedPacketBean>> = MutableLiveData()

    /**
     * The single-thread executor is built on the first getScheduler call, not when the view model
     * is created.
     */
    private val scheduler: Lazy<Scheduler> = lazy {
        Schedulers.from(Executors.newSingleThreadExecutor(), false)
    }

    /**
     * MAM stays the default until setTargetType changes it; any other value uses the general red
     * packet endpoints.
     */
    private var targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.MAM

    private fun getScheduler(): Scheduler {
        return scheduler.value
    }

    fun collectRedPacket(targetId: String, index: Int) {
        // This loading view is hidden in onSuccess, or in onError only when parseNetError returns
        // a result.
        loadingView().showLoading("领取中")
        val observable = if (targetType == MsgTargetTypeEnum.MAM) {
            RedPacketApi.receiveMamRedPacket(targetId, index)
        } else {
            RedPacketApi.receiveRedPacket(
                targetId,
                index
            )
        }

        observable.compose(lifecycleTransformer())
            .subscribe(object : NetObserver<BaseNetBean<Any>>(loadingView()) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView().hideLoading()
                    loadPackets(targetId)
                }

                override fun onError(e: Throwable) {
                    e.parseNetError(loadingView())?.let { errBean ->
                        loadingView().hideLoading()
                        loadingView().showToast(errBean.errMsg ?: "")
                        // This error code sends the user to the wallet screen
                        if (errBean.code == 30010004L) {
                            NewWalletActivity.start(context())
                        }
                    }
                }
            })
    }

    fun loadPackets(targetId: String) {
        loadingView().showLoading()
        val observable = if (targetType == MsgTargetTypeEnum.MAM) {
            RedPacketApi.mamUnCollectedRedPackets(targetId)
        } else {
            RedPacketApi.unCollectedRedPackets(targetId)
        }
        observable
            .compose(lifecycleTransformer())
            .subscribe(object : NetObserver<BaseNetBean<List<UnCollectedRedPacketBean>>>(loadingView()) {
                override fun onSuccess(t: BaseNetBean<List<UnCollectedRedPacketBean>>) {
                    loadingView().hideLoading()
                    // Replaces the whole list, so observers of getPackets always receive the full
                    // current set.
                    getPackets().value = t.data
                }
            })
    }

    /**
     * Exposed as mutable, so callers can also set the list directly.
     */
    fun getPackets(): MutableLiveData<List<UnCollectedRedPacketBean>> {
        return packets
    }

    /**
     * Each call asks the DAO for a fresh LiveData; nothing is cached here.
     */
    fun getGroup(groupId: String): LiveData<Group> {
        return DBClient.getInstance().getDatabase().groupDao().getGroupLiveData(groupId)
    }


    fun setTargetType(targetType: MsgTargetTypeEnum) {
        this.targetType = targetType
    }
}
