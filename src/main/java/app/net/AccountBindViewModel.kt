/*
 * Binds and unbinds WeChat and Alipay for the account, and loads WeChat bind info, wallet account
 * info and whether a pay password is set. Each public method sends one request through
 * singleTransformer, subscribes with a BaseNetObserver tied to view, and writes the outcome into a
 * MutableLiveData that the screen observes. Alipay binding takes two steps: startAlipayAuth
 * fetches auth data and hands it to AliPayImpl.auth. Only a successful SDK auth that carries an
 * auth code reaches bindAlipay, which sends that code to the server. bindResult is shared by every
 * bind path and by unbindWechat.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.alipay.AliPayImpl
import com.alipay.OnAliPayListener
import com.bean.AuthResult
import com.bean.PayResult
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.AliPayAuthData
import com.draneria.xxw.snas.bean.PayPwdBean
import com.draneria.xxw.snas.bean.WxBindInfo

/**
 * 账号绑定ViewModel
 *
 * 核心功能：微信绑定、支付宝绑定、微信/支付宝解绑定、支付密码状态判断（是否设置）
 */
class AccountBindViewModel : BaseViewModel() {

    //存放绑定结果
    val bindResult = MutableLiveData<Boolean>()

    //存放解绑结果
    val unbindResult = MutableLiveData<Boolean>()

    //存放微信绑定信息
    val wxBindInfo = MutableLiveData<WxBindInfo>()

    //存放支付密码设置状态
    val payPwdSet = MutableLiveData<Boolean>()

    //存放账户信息
    val walletInfo = MutableLiveData<ActiveUser>()

    //绑定支付宝
    private fun bindAlipay(auth: String) {
        view.showLoading()
        val request = WalletApi3.verifyAuthCode(auth).compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
            // onError is overridden without calling super, so this observer itself hides the
            // indicator and publishes false to bindResult.
            override fun onError(e: Throwable) {
                view.hideLoading()
                bindResult.value = false
            }

            override fun onSuccess(data: BaseNetBean<Any>) {
                view.hideLoading()
                bindResult.value = true
            }
        })
    }

    fun startAlipayAuth() {
        view.showLoading()
        val request = Net.getInstanceLazy().createService(AccountApi::class.java).getAlipayAuthData()
            .compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<AliPayAuthData>>(view) {
            override fun onSuccess(data: BaseNetBean<AliPayAuthData>) {
                view.hideLoading()
                // When the server returns no auth data, the indicator is hidden and the SDK is
                // never started.
                data.data?.let { authData ->
                    AliPayImpl(object : OnAliPayListener {
                        // Only auth is requested here, so pay callbacks are ignored.
                        override fun onPayResult(result: PayResult) {

                        }

                        override fun onAuthResult(result: AuthResult) {
                            // A failed auth, or a successful one with a null auth code, ends the
                            // flow without any bindResult update.
                            if (result.isAuthSuccess) {
                                result.authCode?.let { bindAlipay(it) }
                            }
                        }

                        override fun onError(e: Throwable) {
                            // SDK errors only show a toast and leave bindResult unchanged.
                            ToastUtil.showToast("绑定失败")
                        }

                    }).auth(hostActivity, authData.infostr)
                }
            }
        })
    }

    //绑定微信
    fun bindWechat(openId: String, headUrl: String, name: String, unionid: String) {
        // Success sets the same bindResult that Alipay binding uses, so the value alone does not
        // tell an observer which account was bound.
        view.showLoading()
        val request = UserRepository.bindWechat(openId, headUrl, name, unionid)
            .compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
            override fun onSuccess(data: BaseNetBean<Any>) {
                view.hideLoading()
                bindResult.value = true
            }
        })
    }

    //获取微信绑定信息
    fun loadWxBindInfo() {
        // No loading indicator is used for this request, and a null payload is posted as-is, so
        // observers may receive null.
        val request = Net.getInstanceLazy().createService(AccountApi2::class.java).getWxBindInfo()
            .compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<WxBindInfo>>(view) {
            override fun onSuccess(data: BaseNetBean<WxBindInfo>) {
                wxBindInfo.value = (data.data)
            }
        })
    }

    //获取钱包信息
    fun loadWalletInfo() {
        val request = Net.getInstanceLazy().createService(AccountApi2::class.java).getAccountInfo()
            .compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<ActiveUser>>(view) {
            override fun onSuccess(data: BaseNetBean<ActiveUser>) {
                walletInfo.value = data.data
            }
        })
    }

    //解绑微信
    fun unbindWechat() {
        view.showLoading()
        // Unbinding WeChat is done through UserRepository.logoutServer.
        val request = UserRepository.logoutServer().compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
            override fun onSuccess(data: BaseNetBean<Any>) {
                view.hideLoading()
                // unbindResult is set before bindResult, and setValue dispatches to active
                // observers at once, so unbindResult observers run first.
                unbindResult.value = true
                // The account safety screen hears the unbinding as a false bind result.
                bindResult.value = false
            }
        })
    }

    //解绑支付宝
    fun unbindAlipay() {
        view.showLoading()
        val request = WalletApi3.unbindAlipay().compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
            override fun onError(e: Throwable) {
                // The base handler runs first, then false is published.
                super.onError(e)
                unbindResult.value = false
            }

            override fun onSuccess(data: BaseNetBean<Any>) {
                view.hideLoading()
                unbindResult.value = true
                // After true is posted, the host activity is finished, so the screen closes on
                // success.
                hostActivity.finish()
            }
        })
    }

    //查询支付密码状态
    fun loadPayPwdStatus() {
        view.showLoading()
        val request = Net.getInstanceLazy().createService(AccountApi::class.java).checkPayPasswordSet()
            .compose(singleTransformer())
        request.subscribe(object : BaseNetObserver<BaseNetBean<PayPwdBean>>(view) {
            override fun onSuccess(data: BaseNetBean<PayPwdBean>) {
                view.hideLoading()
                // Only isSetPwd equal to 1 counts as set. A value of 0 gives false, and a null
                // payload or field also gives false because null == 1 is false.
                payPwdSet.value = (data.data?.isSetPwd == 1)
            }
        })
    }
}
