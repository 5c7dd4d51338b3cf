/*
 * Drives an order and payment screen: each public method shows progress, sends one request through
 * a service from Net, then hides progress and, on success, publishes the result into one of the
 * LiveData fields that the screen observes. commitOrder first uploads any pictures without a url,
 * joins the urls, then submits the order. checkGroupOrder turns the server's list of problem order
 * numbers into a pass or fail result, and reports failure on errors too. pollPayStatus repeats the
 * status query until it gets a final status or runs out of retries. The retry counter is the only
 * state that lasts across calls, so polls that overlap share it.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.extensions.gson
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.MsgStatusBean
import com.draneria.xxw.snas.bean.OrderAndLogicNoResponse
import com.draneria.xxw.snas.bean.OrderCheck
import com.draneria.xxw.snas.bean.OrderCommit
import com.draneria.xxw.snas.bean.OrderPayStatusBean
import com.draneria.xxw.snas.report.SelectorPictureAdapter
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import io.reactivex.Single

class OrderPayViewModel:BaseViewModel() {

    /**
     * Set from msgStatus data on success; an error leaves the previous value in place.
     */
    val msgStatusLiveData= MutableLiveData<MsgStatusBean>()

    val orderCommitLiveData=  MutableLiveData<OrderCommit>()

    /**
     * Only ever set to true, after a successful verifyPassword call; a failure leaves it
     * unchanged.
     */
    val passwordVerifiedLiveData = MutableLiveData<Boolean>()

    /**
     * Gets a new response object every time: pass is true when no problem orders come back, and
     * false on error or when some do.
     */
    val orderCheckLiveData  = MutableLiveData<OrderAndLogicNoResponse>()

    /**
     * Posted true only when the final polled status is 2; any other final status, including null
     * data, gives false; a failed query posts nothing.
     */
    val paymentStatusLiveData = MutableLiveData<Boolean>()


    /**
     * The named subclass captures the generic List<OrderCheck> type, so Gson can turn the JSON
     * array into typed elements.
     */
    private class OrderCheckListTypeToken : TypeToken<List<OrderCheck>>()

    /**
     * phoneNo and contactPhone go into the map even when null, while imageUrl is added only if the
     * joined text is non-empty.
     */
    private fun buildOrderCommitRequest(
        content: String,
        phoneNo: String?,
        contactPhone: String?,
        targetType: Int,
        pictures: List<SelectorPictureAdapter.PictureItem>
    ): Single<BaseNetBean<OrderCommit>> {
        // 用逗号拼接所有图片地址
        val imageUrlBuffer = StringBuffer()
        for (index in pictures.indices) {
            val picture = pictures[index]
            // The comma goes before every url except the first, so urls "a", "b" and "c" give
            // "a,b,c" with no trailing separator.
            if (index > 0) {
                imageUrlBuffer.append(",")
            }
            imageUrlBuffer.append(picture.url)
        }

        val requestMap = HashMap<String, Any?>()
        requestMap["content"] = content
        requestMap["phoneNo"] = phoneNo
        requestMap["contactPhone"] = contactPhone
        requestMap["targetType"] = targetType
        // No pictures, or a single picture whose url is empty, leaves the buffer empty, so the key
        // is left out entirely.
        if (imageUrlBuffer.isNotEmpty()) {
            requestMap["imageUrl"] = imageUrlBuffer.toString()
        }

        return Net.instance.createService(OrderApi2::class.java).commitOrder(requestMap)
    }

    /**
     * The upload happens inside this call, before Observable.just wraps the item. It also changes
     * the item in place, so the caller's list holds the new url afterwards and a later call skips
     * that picture.
     */
    private fun uploadPictureIfNeeded(
        picture: SelectorPictureAdapter.PictureItem
    ): Observable<SelectorPictureAdapter.PictureItem> {
        // 尚未上传的图片先上传，并记录返回的地址
        if (picture.url.isEmpty()) {
            // The returned value becomes the url sent in the commit request; if uploadFile throws,
            // the chain ends in onError.
            picture.url = XOSSClient.getInstance().uploadFile("complain/", picture.localPath)
        }
        return Observable.just(picture)
    }

    /**
     * 提交订单
     */
    fun commitOrder(
        pictureData: List<SelectorPictureAdapter.PictureItem>,
        content: String,
        phoneNo: String?,
        contactPhone: String?,
        targetType: Int
    ) {
        view.showProgress()
        // Each item is already uploaded when flatMap gets it back, so items go through one at a
        // time in input order; toList gathers them before the commit is chained. An empty
        // pictureData still yields an empty list, and the order is sent without imageUrl.
        Observable.fromIterable(pictureData)
            .flatMap(::uploadPictureIfNeeded)
            .toList()
            .flatMap { pictures ->
                buildOrderCommitRequest(
                    content = content,
                    phoneNo = phoneNo,
                    contactPhone = contactPhone,
                    targetType = targetType,
                    pictures = pictures
                )
            }
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<OrderCommit>>(view) {
                // A failed upload and a failed commit both end here, so progress is dismissed on
                // either failure.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                }

                override fun onSuccess(t: BaseNetBean<OrderCommit>) {
                    view.dismissProgress()
                    orderCommitLiveData.value = t.data
                }
            })

    }

    /**
     * 进行合单
     */
    fun checkGroupOrder(groupId:String,content:String,orderList:List<String>) {
        view.showProgress()
        // orderList is sent as a list value inside the map; the response data comes back as JSON
        // text, not as an object.
        Net.instance.createService(OrderApi2::class.java).checkGroupOrder(
            mapOf(
                "groupId" to groupId,
                "content" to content,
                "orderList" to orderList
            )
        )
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<String>>(){


                // A network or server failure is reported as a failed check, so the observer
                // always gets an answer for the orders it submitted.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                    orderCheckLiveData.value=OrderAndLogicNoResponse().apply {
                        pass=false
                    }
                }
                override fun onSuccess(t : BaseNetBean<String>) {
                    view.dismissProgress()
                    // data 为空表示没有异常单号，直接放行
                    val data = t.data
                    if (data.isNullOrEmpty()) {
                        orderCheckLiveData.value=OrderAndLogicNoResponse().apply {
                            pass=true
                        }
                    } else {
                        // If the JSON cannot be parsed, the check still fails but with a null
                        // list, so observers must handle pass false with no order numbers.
                        orderCheckLiveData.value=OrderAndLogicNoResponse().apply {
                            pass=false
                            // data 为异常单号列表的 JSON 数组
                            orderAndLogicNoList = try {
                                gson.fromJson<List<OrderCheck>>(
                                    t.data,
                                    OrderCheckListTypeToken().type
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                }
            })
    }

    // 系統通知 可下的訂單狀態數量
    fun loadMsgStatus() {
        view.showProgress()
        Net.instance.createService(OrderApi2::class.java).msgStatus()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<MsgStatusBean>>() {
                // On error msgStatusLiveData is not touched, so observers keep the previous
                // counts.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                }
                override fun onSuccess(t: BaseNetBean<MsgStatusBean>) {
                    view.dismissProgress()
                    msgStatusLiveData.value=t.data
                }
            })
    }
    /**
     * Shared by all pollPayStatus calls and reset when polling reports a result or a query fails.
     */
    private var pendingRetryCount = 0


    /**
     * 轮询查询支付状态
     */
    fun pollPayStatus(orderNo:String) {
        // Each round shows progress again, and only the round that stops polling dismisses it.
        view.showProgress()
        Net.instance.createService(WalletApi2::class.java).payStatus(
            mapOf(
                "orderNo" to orderNo
            )
        )
            .delay(2, TimeUnit.SECONDS)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<OrderPayStatusBean>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    pendingRetryCount = 0
                    view.dismissProgress()
                }

                override fun onSuccess(t: BaseNetBean<OrderPayStatusBean>) {
                    val data = t.data
                    // Statuses 2 and 3 are final; any other status, or null data, retries while
                    // the count is at most 3. Starting from 0, retries happen at counts 0, 1, 2
                    // and 3, so a status that stays pending gets five queries; on the fifth the
                    // count is 4, polling stops and false is posted.
                    val shouldRetry = (data?.status != 2) &&
                            (data?.status != 3) &&
                            pendingRetryCount <= 3

                    if (shouldRetry) {
                        pollPayStatus(orderNo)
                        pendingRetryCount++
                        return
                    }

                    // Reset so the next pollPayStatus call starts with the full number of retries.
                    pendingRetryCount = 0
                    view.dismissProgress()
                    // postValue can be called from a thread other than the main one; status 3 and
                    // running out of retries both give false.
                    paymentStatusLiveData.postValue(data?.status == 2)
                }
            })
    }

    fun verifyPayPassword(orderNo: String, pwd: String, walletType: Int) {
        view.showProgress()
        // Any successful response counts as verified, whatever its data holds.
        Net.instance.createService(OrderApi2::class.java)
            .verifyPassword(mapOf("orderNo" to orderNo,
                "pwd" to pwd,
                "walletType" to walletType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(){
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    passwordVerifiedLiveData.value=true
                }
            })
    }

}
