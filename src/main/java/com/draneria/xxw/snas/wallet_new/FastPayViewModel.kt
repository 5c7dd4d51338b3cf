/*
 * Runs a fast-pay card flow for a screen: it loads bank cards, sends and verifies SMS codes, binds
 * cards, submits payments and polls order status. Each request goes through Net.instance on
 * WalletApi2 and singleTransformer(). A BaseNetObserver then handles the reply: its callbacks
 * close the loading dialog and publish the result into the LiveData field declared just above each
 * method. The SMS verify step reads the id and requestNo kept from the SMS send step, so
 * sendSmsWithParams has to succeed first. Both status polls share one retry counter and report
 * into paySuccess.
 */
package com.draneria.xxw.snas.wallet_new

import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.WalletApi2
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BankBean
import com.draneria.xxw.snas.bean.FastPaySendSmsBean
import com.draneria.xxw.snas.bean.MallOrderPayStatusBean
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.bean.OrderPayStatusBean
import com.draneria.xxw.snas.bean.WalletType
import com.draneria.xxw.snas.bean.YinShengAuthBean
import com.draneria.xxw.snas.util.HuiFuAuthUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

class FastPayViewModel : BaseViewModel() {

    /**
     * Filled only by loadBankcards, with the reply's data as it stands, which can be null.
     */
    val bankcards = MutableLiveData<List<NewBankcard>?>()

    /**
     * Called only from startBankAuth, so it shows no loading of its own; it closes the dialog
     * opened there, on success and on error alike.
     */
    private fun loadBankcards(walletType:Int) {
        Net.instance.createService(WalletApi2::class.java).getBankcards(mapOf(
            "walletType" to walletType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<NewBankcard>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<NewBankcard>>) {
                    view.dismissLoading()
                    bankcards.value = t.data
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissLoading()
                }
            })
    }

    val sendSmsResult = MutableLiveData<FastPaySendSmsBean?>()

    /**
     * params are sent as given; the reply kept in sendSmsResult supplies the id and requestNo that
     * verifySmsCode sends later.
     */
    fun sendSmsWithParams(params: Map<String, Any?>) {
        view.showLoading("获取中...")
        Net.instance.createService(WalletApi2::class.java).sendSms(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<FastPaySendSmsBean>>() {
                override fun onSuccess(t: BaseNetBean<FastPaySendSmsBean>) {
                    view.dismissLoading()
                    sendSmsResult.value = t.data
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissLoading()
                }
            })
    }

    /**
     * Holds 1 after a successful bind and 0 after any error, so an observer hears about both
     * outcomes; the reply body itself is ignored.
     */
    val bindResult = MutableLiveData<Int?>()

    fun bindCard(params: Map<String, Any?>) {
        view.showLoading("获取中...")
        Net.instance.createService(WalletApi2::class.java).bindCard(params).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any?>>() {
                override fun onSuccess(t: BaseNetBean<Any?>) {
                    view.dismissLoading()
                    bindResult.value = 1
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    bindResult.value = 0
                    view.dismissLoading()
                }
            })
    }

    /**
     * The loading shown here is closed either in the authSign 0 branch or by loadBankcards'
     * callbacks. For HUIFU2, authSign 0 hands control to HuiFuAuthUtils.checkAuth and loads no
     * cards, while any other value loads the cards at once. Other wallet types skip the auth
     * request.
     */
    fun startBankAuth(walletType:Int) {
        view.showLoading()
        if (walletType == WalletType.HUIFU2.code) {  // 汇付支付2, 需获取汇付授权
            Net.instance.createService(WalletApi2::class.java).bankAuth().compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<YinShengAuthBean>>() {
                    override fun onSuccess(t: BaseNetBean<YinShengAuthBean>) {
                        t.data?.let {
                            if (it.authSign == 0) {
                                view.dismissLoading()
                                HuiFuAuthUtils.checkAuth(hostActivity, it, walletType, false)
                            } else {
                                loadBankcards(walletType)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.dismissLoading()
                    }
                })
        } else {
            loadBankcards(walletType)
        }
    }

    val smsVerifyResult = MutableLiveData<Int?>()
    /**
     * Starts at 60 and is rewritten on each tick; startCountDown depends on it staying non-null.
     */
    val countDown = MutableLiveData<Int?>(60)
    /**
     * Kept so that a new countdown, or a successful resend, can cancel the running one.
     */
    private var countDownTimer:Job? = null

    /**
     * Any earlier timer is cancelled and countDown is set back to 60 before each run, so every
     * run lasts 60 s. countDown must never be null here, or the !! throws.
     */
    private fun startCountDown() {
        countDownTimer?.cancel()
        countDown.value = 60
        countDownTimer = com.draneria.im.xxcore.util.countDown(time = countDown.value!!.toLong(),
            onTick = { countDown.value = it.toInt() },
            onFinish = { })
    }

    /**
     * The countdown starts before the request, so it shows at once. delay holds the reply back 3
     * seconds before the observer sees it. On success the countdown is stopped and the reply's
     * number goes into statusResult.
     */
    fun resendSmsCode(id: Long, walletType:Int) {
        startCountDown()
        Net.instance.createService(WalletApi2::class.java).resendSms(mapOf("id" to id, "walletType" to walletType))
            .delay(3, TimeUnit.SECONDS).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Int>>() {
                override fun onSuccess(t: BaseNetBean<Int>) {
                    view.dismissLoading()
                    countDownTimer?.cancel()
                    statusResult.value = t.data
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissLoading()
                }
            })
    }

    val statusResult = MutableLiveData<Int?>()

    /**
     * If sendSmsResult holds nothing yet, id and requestNo are sent as null.
     */
    fun verifySmsCode(smsCode: String, walletType:Int) {
        view.showLoading("提交中...")
        Net.instance.createService(WalletApi2::class.java).verifySms(mapOf(
            "id" to sendSmsResult.value?.id,
            "requestNo" to sendSmsResult.value?.requestNo,
            "smsCode" to smsCode,
            "walletType" to walletType)).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Int>>() {
                override fun onSuccess(t: BaseNetBean<Int>) {
                    view.dismissLoading()
                    smsVerifyResult.value = t.data
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissLoading()
                }
            })
    }

    val payResult = MutableLiveData<Int?>()

    /**
     * payResult gets the reply's number only on success and is left unchanged on error.
     */
    fun submitPay(orderNo:String, thirdId:String, smsCode:String, walletType:Int) {
        view.showLoading("支付中...")
        Net.instance.createService(WalletApi2::class.java).submitPay(mapOf(
            "orderNo" to orderNo,
            "smsCode" to smsCode,
            "thirdId" to thirdId,
            "walletType" to walletType)).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Int>>() {
                override fun onSuccess(t: BaseNetBean<Int>) {
                    view.dismissLoading()
                    payResult.value = t.data
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissLoading()
                }
            })
    }

    /**
     * Written with postValue, unlike the other results, and only by the two status polls.
     */
    val paySuccess = MutableLiveData<Boolean?>()
    /**
     * Shared by both polls. Under the > 3 test, replies at counts 0 to 3 each start another query,
     * and the reply at count 4 posts a result. A poll therefore makes at most five queries, with
     * at least 10 seconds of delay in all.
     */
    private var retryCount = 0

    /**
     * Polls the order status until it is final or the retries run out. A status of 2 or 3 ends the
     * polling at once; any other status schedules another query, each reply held back 2 seconds.
     * retryCount is shared with pollMallPayStatus and goes back to zero when a result is posted
     * or when a query of either poll fails.
     */
    fun pollPayStatus(orderNo:String) {
        view.showLoading()
        Net.instance.createService(WalletApi2::class.java).payStatus(mapOf("orderNo" to orderNo))
            .delay(2, TimeUnit.SECONDS).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<OrderPayStatusBean>>() {
                override fun onSuccess(t: BaseNetBean<OrderPayStatusBean>) {
                    // Status 3 ends polling just as 2 does but posts false, because only 2 or 1
                    // counts as paid. Example: status 1 on the fifth reply posts true, and status
                    // 0 there posts false.
                    if (t.data?.status != 2 && t.data?.status != 3) {
                        if (retryCount > 3) { //重试次数用完, 按当前状态返回
                            retryCount = 0
                            view.dismissLoading()
                            paySuccess.postValue(t.data?.status == 2 || t.data?.status == 1)
                        } else {
                            // The count is raised after the next query is sent; that query's reply
                            // is handled only after its 2 second delay, by which time the raised
                            // count is in place.
                            pollPayStatus(orderNo)
                            retryCount += 1
                        }
                    } else {
                        retryCount = 0
                        view.dismissLoading()
                        paySuccess.postValue(t.data?.status == 2 || t.data?.status == 1)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    retryCount = 0
                    view.dismissLoading()
                }
            })
    }

    val bankInfo = MutableLiveData<BankBean?>()

    fun fetchBankInfo(cardNo:String, walletType: Int) {
        Net.instance.createService(WalletApi2::class.java)
            .cardInfo(mapOf("cardNo" to cardNo, "walletType" to walletType)).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BankBean>>() {
                override fun onSuccess(t: BaseNetBean<BankBean>) {
                    // A reply without data also clears bankInfo.
                    bankInfo.value = t.data
                }

                // Failures are silent here: no error handling and no loading state, and bankInfo
                // is cleared so an earlier card's bank is not kept.
                override fun onError(e: Throwable) { bankInfo.value = null }
            })
    }

    //商城支付状态查询
    fun pollMallPayStatus(orderNo:String) {
        // Uses the same retry scheme and shares retryCount with pollPayStatus, so running both at
        // once mixes their counts.
        view.showLoading()
        Net.instance.createService(WalletApi2::class.java).mallPayStatus(mapOf("orderNo" to orderNo))
            .delay(2, TimeUnit.SECONDS).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<MallOrderPayStatusBean>>() {
                override fun onSuccess(t: BaseNetBean<MallOrderPayStatusBean>) {
                    // The status comes from receivingOrder.orderStatus: 1, 2 or 4 end polling, and
                    // only 1 or 2 post true. A null data or receivingOrder counts as not final and
                    // keeps polling until the retries run out, then posts false.
                    if (t.data?.receivingOrder?.orderStatus != 2 && t.data?.receivingOrder?.orderStatus != 1
                        && t.data?.receivingOrder?.orderStatus != 4) {
                        if (retryCount > 3) { //重试次数用完, 按当前状态返回
                            retryCount = 0
                            view.dismissLoading()
                            paySuccess.postValue(t.data?.receivingOrder?.orderStatus == 2 || t.data?.receivingOrder?.orderStatus == 1)
                        } else {
                            pollMallPayStatus(orderNo)
                            retryCount += 1
                        }
                    } else {
                        retryCount = 0
                        view.dismissLoading()
                        paySuccess.postValue(t.data?.receivingOrder?.orderStatus == 2 || t.data?.receivingOrder?.orderStatus == 1)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    retryCount = 0
                    view.dismissLoading()
                }
            })
    }
}
