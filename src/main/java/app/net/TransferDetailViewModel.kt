/*
 * Loads and acts on a single money transfer for a detail screen. loadTransferDetail must run
 * first, because it stores the transfer number that every request uses. confirmTransfer and
 * cancelTransfer send a receive or refuse request; on success, each sets transferSuccessLiveData
 * to true and then fetches the details again, so the screen shows the new status. Each request
 * shows the view's loading dialog and dismisses it in onSuccess.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.TransferDetail

class TransferDetailViewModel : BaseViewModel() {

    /**
     * lateinit: calling confirm, cancel or fetch before loadTransferDetail throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tranNo: String


    // 转账详情
    val transferDetailLiveData = MutableLiveData<TransferDetail?>()

    /**
     * Set to true after either a confirm or a cancel succeeds, so this value alone does not say
     * which action it was.
     */
    val transferSuccessLiveData = MutableLiveData<Boolean?>()

    /**
     * 获取转账详情
     *
     * @param tranNo 转账单号
     */
    fun loadTransferDetail(tranNo: String) {
        this.tranNo = tranNo
        fetchTransferDetail()
    }

    /**
     * 确认转账
     */
    fun confirmTransfer() {
        // 显示加载对话框
        view.showLoading()

        // 发起网络请求
        WalletApi3.receiveTransfer(tranNo)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(data: BaseNetBean<Any>) {
                    // 隐藏加载框
                    this@TransferDetailViewModel.view.dismissLoading()

                    // 通知界面更新
                    transferSuccessLiveData.setValue(true)
                    // Re-fetches the details so they show the transfer's updated state.
                    fetchTransferDetail()
                }
            })
    }

    /**
     * 请求转账详情
     */
    fun fetchTransferDetail() {
        // 显示加载对话框
        view.showLoading()


        WalletApi3.getTransferDetail(tranNo)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<TransferDetail>>(view) {
                override fun onSuccess(parseData: BaseNetBean<TransferDetail>) {
                    // 隐藏加载框
                    this@TransferDetailViewModel.view.dismissLoading()
                    // setValue must be called on the main thread; if it throws, the error is
                    // logged and a failure toast is shown instead.
                    try {
                        transferDetailLiveData.setValue(parseData.data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtil.showToast("请求转账详情失败")
                    }
                }

            })
    }

    /**
     * 取消转账
     */
    fun cancelTransfer() {
        // 显示加载对话框
        view.showLoading()

        // 发起网络请求
        WalletApi3.refuseTransfer(tranNo)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(data: BaseNetBean<Any>) {
                    // 隐藏加载框
                    this@TransferDetailViewModel.view.dismissLoading()

                    // 通知界面更新
                    transferSuccessLiveData.setValue(true)
                    // Same refresh as after confirming, now showing the refused state.
                    fetchTransferDetail()
                }

            })
    }
}
