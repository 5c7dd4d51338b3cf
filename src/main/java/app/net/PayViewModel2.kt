/*
 * View model for wallet withdrawal screens. Each method sends one WalletApi3 or FaceVerifyApi
 * request through singleTransformer and writes the response data into a matching LiveData that the
 * screen observes. Some calls show the view's loader first and hide it on success. The two
 * withdraw methods replace error handling to show the server message and may raise
 * needSetPassword. loadUserInfo and refreshUserInfo both feed userInfo, and both withdraw methods
 * feed withdrawDone.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.bean.FaceAuth
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.bean.PayRateBean
import com.draneria.xxw.snas.bean.PayTokenBean
import com.draneria.xxw.snas.bean.PayUserInfoBean
import com.draneria.xxw.snas.util.WalletEnum

class PayViewModel2 : BaseViewModel() {
    val rate = MutableLiveData<PayRateBean>()
    val token = MutableLiveData<PayTokenBean>()
    val userInfo = MutableLiveData<PayUserInfoBean>()
    val withdrawDone = MutableLiveData<Boolean>()
    val faceAuth = MutableLiveData<FaceAuth>()
    val needSetPassword = MutableLiveData<Boolean>()
    /**
     * Sends the amount as a String and the password through encodeText. It never shows the loader
     * itself but hides it on both outcomes, so a loader the caller showed is cleared.
     */
    fun withdraw(amount: String, password: String) {
        WalletApi3.withdraw(amount, password.encodeText())
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(getView()) {
                override fun onError(e: Throwable) {
                    // Overriding onError without calling super skips the base handling. If
                    // parseErrorFromView returns null, nothing in this block runs: the loader
                    // stays up and no message is shown.
                    NetErrorHandler.parseErrorFromView(e, getView())?.run {
                        getView().hideLoading()
                        getView().showError(errMsg ?: "")
                        // Only this exact error code sets needSetPassword. Any other error just
                        // shows its message.
                        if (code == 10010025L) {
                            needSetPassword.value = true
                        }
                    }
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    getView().hideLoading()
                    withdrawDone.value = true
                }
            })
    }

    /**
     * Shows the loader and fills userInfo for the given wallet type. Only the success path hides
     * the loader here.
     */
    fun loadUserInfo(walletType: Int) {
        getView().showLoading()
        WalletApi3.getPayUserInfo(walletType)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PayUserInfoBean>>(getView()) {
                override fun onSuccess(t: BaseNetBean<PayUserInfoBean>) {
                    getView().hideLoading()
                    userInfo.value = t.data
                }
            })
    }

    /**
     * Runs without a loader and stores whatever data the response holds, including null, so
     * observers of rate must handle null.
     */
    fun loadRate(amount: Double, walletType: WalletEnum) {
        WalletApi3.getWithdrawRate(amount, walletType)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PayRateBean>>(getView()) {
                override fun onSuccess(t: BaseNetBean<PayRateBean>) {
                    rate.value = t.data
                }
            })
    }


    /**
     * Reloads the current pay user into the same userInfo as loadUserInfo, but takes no wallet
     * type and shows no loader, which suits silent refreshes.
     */
    fun refreshUserInfo() {
        WalletApi3.getCurrentPayUser()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PayUserInfoBean>>(getView()) {
                override fun onSuccess(t: BaseNetBean<PayUserInfoBean>) {
                    userInfo.value = t.data
                }
            })
    }

    /**
     * The face auth request uses its own FaceVerifyApi service instead of WalletApi3. The loader
     * is hidden only on success.
     */
    fun loadFaceAuth() {
        getView().showLoading()
        Net.getInstanceLazy().createService(FaceVerifyApi::class.java)
            .getFaceAuth()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<FaceAuth>>(getView()) {
                override fun onSuccess(t: BaseNetBean<FaceAuth>) {
                    getView().hideLoading()
                    faceAuth.value = t.data
                }
            })
    }

    /**
     * Requests a withdraw token for the amount. The result lands in token, and null data is passed
     * through unchanged.
     */
    fun loadToken(amount: Double) {
        getView().showLoading()
        WalletApi3.requestWithdrawToken(amount)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PayTokenBean>>(getView()) {
                override fun onSuccess(t: BaseNetBean<PayTokenBean>) {
                    getView().hideLoading()
                    token.value = t.data
                }
            })
    }

    /**
     * Mirrors withdraw, including the 10010025 check, but shows the loader first and sends the
     * amount and password as tranAmount and walletPwd.
     */
    fun withdrawWithWalletPwd(amount: Double, payPassword: String) {
        getView().showLoading()
        // The password is sent through encodeText, just as in withdraw.
        WalletApi3.withdrawWithWalletPwd(amount, payPassword.encodeText())
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(getView()) {
                override fun onError(e: Throwable) {
                    NetErrorHandler.parseErrorFromView(e, getView())?.run {
                        getView().hideLoading()
                        getView().showError(errMsg ?: "")
                        // Same pay password code as in withdraw: needSetPassword is raised after
                        // the error is shown.
                        if (code == 10010025L) {
                            needSetPassword.value = true
                        }
                    }
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    getView().hideLoading()
                    withdrawDone.value = true
                }
            })
    }
}
