/*
 * Submits a real-name check with name, ID card and password, and publishes the outcome through
 * resultLiveData. A progress dialog is shown before the request and dismissed on both success and
 * error, before the result is posted. Observers receive a Pair of a success flag and a message.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

class RealNameViewModel : BaseViewModel() {
    /**
     * The first value is the server's Boolean, or false when data is null or the request failed.
     */
    val resultLiveData = MutableLiveData<Pair<Boolean, String?>>()

    fun submitRealName(name: String, idcard: String, password: String) {
        // 显示加载中
        view.showProgress("提交中...")

        // 创建请求 Observable
        val requestObserver = Net.getInstanceLazy()
            .createService(FaceVerifyApi::class.java)
            .userRealName(hashMapOf("realName" to name, "idCard" to idcard, "password" to password))
            .compose(singleTransformer())
    // 使用 BaseNetObserver
        requestObserver
            .subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>() {
                override fun onError(e: Throwable) {
                    // 错误处理逻辑
                    val bean = NetErrorHandler.parseError(hostActivity, e, false)

                    view.dismissProgress()
                    // The message comes from the parsed error and may be null.
                    resultLiveData.value = Pair(false, bean?.message)
                }

                override fun onSuccess(t: BaseNetBean<Boolean>) {
                    view.dismissProgress()
                    val data = t.data
                    // 成功回调
                    // 注意：这里需要检查 data 是否为 null
                    resultLiveData.value = Pair(data ?: false, "未知错误")
                }
            })
    }
}
