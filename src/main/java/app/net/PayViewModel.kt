/*
 * Runs wallet payment steps: creating recharge orders, paying with Alipay from a server-issued
 * order string, loading pay user info, fee rate, face-auth data and a pay token, and validating a
 * recharge payment. Each method sends one request through singleTransformer, subscribes with a
 * BaseNetObserver tied to view, and writes the payload into its own MutableLiveData. payAlipay
 * passes the server order to AliPayImpl.pay and reports the SDK result through payResult.
 * needSetPwd is set only from the error path of validatePay.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.alipay.AliPayImpl
import com.alipay.OnAliPayListener
import com.bean.AuthResult
import com.bean.FaceAuth
import com.bean.PayResult
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.AliPayBean
import com.draneria.xxw.snas.bean.NewPayValidateBean
import com.draneria.xxw.snas.bean.PayRateBean
import com.draneria.xxw.snas.bean.PayTokenBean
import com.draneria.xxw.snas.bean.PayUserInfoBean
import com.draneria.xxw.snas.util.WalletEnum

/**
 * 支付ViewModel
 *
 * 核心功能：支付验证、支付宝支付、钱包充值（创建订单）
 */
class PayViewModel : BaseViewModel() {

    //存放支付token结果
    val tokenResult = MutableLiveData<PayTokenBean>()

    //存放支付验证结果
    val validateResult = MutableLiveData<NewPayValidateBean>()

    //存放费率结果
    val rateResult = MutableLiveData<PayRateBean>()

    //存放支付结果
    val payResult = MutableLiveData<PayResult>()

    //存放人脸认证信息
    val faceAuthResult = MutableLiveData<FaceAuth>()

    //是否需要设置支付密码
    val needSetPwd = MutableLiveData<Boolean>()

    //支付用户信息
    val userInfoResult = MutableLiveData<PayUserInfoBean>()

    //充值订单
    val rechargeOrder = MutableLiveData<String>()

    /**
     * 创建钱包充值订单
     */
    fun createRechargeOrder(rechargeAmount: String) {
        view.showLoading()
        // The order body always uses the fixed subject and passes rechargeAmount unchanged as
        // totalAmount, so "10.00" is sent as "10.00".
        val request = Net.getInstanceLazy().createService(WalletApi2::class.java).createOrder(mapOf("subject" to "购买商品", "totalAmount" to rechargeAmount)).compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<String>>(view) {
            override fun onSuccess(data: BaseNetBean<String>) {
                view.hideLoading()
                // A null payload leaves rechargeOrder untouched, so observers are not notified.
                data.data?.let { rechargeOrder.value  = it }
            }
        })
    }

    /**
     * 支付宝支付
     */
    fun payAlipay(amount: String) {
        view.showLoading()
        val request = WalletApi3.getRechargeOrder(amount).compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<AliPayBean>>(view) {
            override fun onSuccess(data: BaseNetBean<AliPayBean>) {
                view.hideLoading()
                // Without a payload or an orderInfo string, the SDK is not started and nothing is
                // published.
                data.data?.let {
                    it.orderInfo?.let { orderInfo ->
                        AliPayImpl(object : OnAliPayListener {
                            // Only pay is requested here, so auth callbacks are ignored.
                            override fun onAuthResult(result: AuthResult) {

                            }

                            override fun onPayResult(result: PayResult) {
                                // The SDK's PayResult is published unchanged, and reading its
                                // status is left to observers.
                                payResult.value = result
                            }

                            // SDK errors are shown as a message, and payResult is not updated on this path.
                            override fun onError(e: Throwable) {
                                // A null message is shown as an empty string.
                                view.showError(e.message ?: "")
                            }
                        }).pay(hostActivity, orderInfo)
                    }
                }
            }
        })
    }

    /**
     * 查询支付用户信息
     */
    fun loadUserInfo(payType: Int) {
        view.showLoading()
        val request = WalletApi3.getPayUserInfo(payType).compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<PayUserInfoBean>>(view) {
            override fun onSuccess(data: BaseNetBean<PayUserInfoBean>) {
                view.hideLoading()
                userInfoResult.value = data.data
            }
        })
    }


    /**
     * 查询手续费率
     */
    fun loadPayRate(amount: Double, walletType: WalletEnum) {
        // No loading indicator is shown or hidden for this request, and rateResult receives the
        // payload even when it is null.
        val request =
            WalletApi3.getPayRate(amount, walletType).compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<PayRateBean>>(view) {
            override fun onSuccess(data: BaseNetBean<PayRateBean>) {
                rateResult.value  = data.data
            }
        })
    }

    /**
     * 加载人脸认证信息
     */
    fun loadFaceAuth() {
        view.showLoading()
        val request = Net.getInstanceLazy().createService(FaceVerifyApi::class.java)
            .getFaceAuth().compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<FaceAuth>>(view) {
            override fun onSuccess(data: BaseNetBean<FaceAuth>) {
                view.hideLoading()
                faceAuthResult.value  = data.data
            }
        })
    }

    /**
     * 支付验证
     */
    fun validatePay(amount: String) {
        view.showLoading()
        // Validation is done by creating a recharge pay order on the server, and the resulting
        // bean is published through validateResult.
        val request = WalletApi3.createRechargePayOrder(amount).compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<NewPayValidateBean>>(view) {
            override fun onError(e: Throwable) {
                // The indicator is hidden and the message shown when the error parses. An
                // unparsed error only hides the indicator: parseError has already shown its toast.
                val errBean = ErrorHandler.parseErrorFromView(e, view)
                if (errBean != null) {
                    view.hideLoading()
                    view.showError(errBean.errMsg ?: "")
                    // Only this error code sets needSetPwd to true; every other parsed error just
                    // shows its message.
                    if (errBean.code == 30030006L) {
                        needSetPwd.value = true
                    }
                } else {
                    view.hideLoading()
                }
            }

            override fun onSuccess(data: BaseNetBean<NewPayValidateBean>) {
                view.hideLoading()
                validateResult.value  = data.data
            }
        })
    }

    /**
     * 获取支付token
     */
    fun loadPayToken(amount: String) {
        view.showLoading()
        val request = WalletApi3.requestPayToken(amount.toDouble()).compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<PayTokenBean>>(view) {
            override fun onSuccess(data: BaseNetBean<PayTokenBean>) {
                view.hideLoading()
                tokenResult.value  = data.data
            }
        })
    }
}
