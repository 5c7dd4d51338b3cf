/*
 * Drives a group blue-ticket screen: it fetches ticket and diamond balances into LiveData, exposes
 * the group from the local database or the cache, and sends or cancels tickets through
 * BlueTicketApi. Each request shows the view's loading state and hides it on success. A send with
 * a wallet password chains two calls, password verification and then the send, through the nested
 * callback classes, which carry the request map and this model between them. A five-second window
 * on lastRequestTime blocks repeated sends.
 */
package com.draneria.xxw.snas.blueticket

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.Group
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BlueTicketAmount
import com.draneria.xxw.snas.bean.BlueTicketReqVo
import com.draneria.xxw.snas.bean.PayTokenBean
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.BlueTicketApi
import app.net.ToastUtil
import app.net.NetErrorHandler

class BlueTicketViewModel : BaseViewModel() {

    /**
     * Reads groupId only on first access, so setupGroup must run before getGroupInfo; later
     * changes to groupId do not change the LiveData that was returned.
     */
    private val groupInfo: Lazy<LiveData<Group?>> = lazy {
        DBClient.getInstance().getDatabase().groupDao().getGroupByIdLive(groupId)
    }

    val ticketAmount = MutableLiveData<BlueTicketAmount>()
    val amountText = MutableLiveData<String>()
    var groupId: String = ""
    var ticketLimit: Long = 0L
    var ticketContent: String = ""
    var targetId: String = ""

    /**
     * 时间去重 请间隔大于5秒
     */
    var lastRequestTime: Long = 0L

    /**
     * Hides loading only in onSuccess; failures go to BaseNetObserver, which is given the view.
     */
    fun loadAmount(groupId: String) {
        view.showLoading()
        val map = mapOf("groupId" to groupId)
        Net.getInstanceLazy().createService(BlueTicketApi::class.java)
            .getBlueTicketAmount(map).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BlueTicketAmount>>(view) {
                override fun onSuccess(t: BaseNetBean<BlueTicketAmount>) {
                    view.hideLoading()
                    ticketAmount.value = t.data
                }
            })
    }

    /**
     * Calls getDiamondAmount rather than getBlueTicketAmount and keeps only the amount string, so
     * a response without data posts null to amountText.
     */
    fun loadAmountText(groupId: String) {
        view.showLoading()
        val map = mapOf("groupId" to groupId)
        Net.getInstanceLazy().createService(BlueTicketApi::class.java)
            .getDiamondAmount(map).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BlueTicketAmount>>(view) {
                override fun onSuccess(t: BaseNetBean<BlueTicketAmount>) {
                    view.hideLoading()
                    amountText.value = t.data?.amount
                }
            })
    }

    /**
     * Stores the group used by getGroupInfo and getCachedGroup; ticketLimit is only kept here for
     * callers to read.
     */
    fun setupGroup(groupId: String, ticketLimit: Long) {
        this.groupId = groupId
        this.ticketLimit = ticketLimit
    }

    fun getGroupInfo(): LiveData<Group?> {
        return groupInfo.value;
    }

    fun getCachedGroup(): Group? {
        return CacheModel.instance.getGroup(groupId)
    }

    fun sendTicket(
        amount: String
        , groupId: String
        , ticketContent: String?
        , ticketCount: Int
        , ticketType: Int
        , targetId: String
        , targetType: Int
        , walletPwd: String?
        , specifyIds: Array<String>? = null
        , finishPage: Boolean = true
    ) {
        //防抖五秒内不能连续发
        if (System.currentTimeMillis() - lastRequestTime < 5000) {
            // Example: with lastRequestTime at 10000 and the clock at 13000 the gap is 3000, under
            // 5000, so the send is refused; at 15000 the gap is 5000 and the send goes ahead. The
            // timestamp is set only after a successful send, so a failed send does not start the
            // window.
            ToastUtil.showToast("请间隔5秒后重试")
            return
        }
        // Required fields go in unchanged; the optional fields below are added only when they are
        // present.
        val map = mutableMapOf<String, Any>(
            "amount" to amount,
            "groupId" to groupId,
            "ticketCount" to ticketCount,
            "ticketType" to ticketType,
            "targetId" to targetId,
            "targetType" to targetType
        )
        // The password also travels in the gift request itself, not only in the verification call.
        if (!walletPwd.isNullOrEmpty()) {
            map["walletPwd"] = walletPwd
        }
        // Null or empty content falls back to a fixed default text.
        if (!ticketContent.isNullOrEmpty()) {
            map["ticketContent"] = ticketContent
        } else {
            map["ticketContent"] = "小蓝票,行大运!"
        }
        if (specifyIds != null) {
            map["specifyIds"] = specifyIds
        }

        // platformType carries the board name from Build, not an OS name.
        map["platformType"] = Build.BOARD
        map["sysVersion"] = Build.VERSION.RELEASE
        view.showLoading()
        // Without a password the gift is sent at once; with one, verifyPassword runs first and
        // PayRequestCallback sends the same map after it succeeds.
        if (walletPwd.isNullOrEmpty()) {
            Net.getInstanceLazy().createService(BlueTicketApi::class.java)
                .sendGift(map).compose(singleTransformer())
                .subscribe(object :
                    BaseNetObserver<BaseNetBean<BlueTicketReqVo<PayTokenBean>>>(view) {
                    override fun onSuccess(t: BaseNetBean<BlueTicketReqVo<PayTokenBean>>) {
                        lastRequestTime = System.currentTimeMillis()
                        view.hideLoading()
                        if (finishPage) {
                            view.hostActivity.finish()
                        }
                        ToastUtil.showToast("操作成功!")
                    }
                })
        } else {
            //先提交支付密码，成功后再发送
            val requestMap = mutableMapOf(
                "password" to walletPwd,
            )
            Net.getInstanceLazy().createService(BlueTicketApi::class.java)
                .verifyPassword(requestMap).compose(singleTransformer())
                .subscribe(PayRequestCallback(map, this, finishPage))
        }
    }

    /**
     * Built without the view, so its onError hides loading itself; on success it issues the send
     * with the model's transformer and hands the result to PayTokenCallback.
     */
    class PayRequestCallback(
        val map: Map<String, Any>,
        val model: BlueTicketViewModel,
        val finishPage: Boolean
    ) :
        BaseNetObserver<BaseNetBean<Any>>() {
        override fun onError(e: Throwable) {
            super.onError(e)
            model.view.hideLoading()
        }

        override fun onSuccess(t: BaseNetBean<Any>) {
            Net.getInstanceLazy().createService(BlueTicketApi::class.java)
                .sendGift(map).compose(model.singleTransformer())
                .subscribe(PayTokenCallback(model, finishPage))
        }

        /**
         * Ends the send the same way as the direct path: it stamps lastRequestTime, hides loading,
         * closes the host activity when finishPage is set and shows the success toast.
         */
        class PayTokenCallback(
            val model: BlueTicketViewModel,
            val finishPage: Boolean
        ) :
            BaseNetObserver<BaseNetBean<BlueTicketReqVo<PayTokenBean>>>(model.view) {
            override fun onSuccess(t: BaseNetBean<BlueTicketReqVo<PayTokenBean>>) {
                model.lastRequestTime = System.currentTimeMillis()
                model.view.hideLoading()
                if (finishPage) {
                    model.view.hostActivity.finish()
                }
                ToastUtil.showToast("操作成功!")
            }
        }
    }

    fun cancelTicket(ticketNo: String) {
        view.showLoading()
        val map = mapOf("ticketNo" to ticketNo)

        Net.getInstanceLazy().createService(BlueTicketApi::class.java)
            .cancelTicket(map).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    view.hostActivity.finish()
                    ToastUtil.showToast("操作成功!")
                }

                override fun onError(e: Throwable) {
                    // Loading is hidden and the error shown only when NetErrorHandler yields a
                    // parsed error; a null errMsg shows an empty message.
                    NetErrorHandler.parseErrorFromView(e, view)?.let {
                        view.hideLoading()
                        view.showError(it.errMsg ?: "")
                    }
                }
            })
    }
}
