/*
 * ViewModel behind the pay wallet screens, making three network requests: face-auth data, whether
 * a pay password is set, and opening a wallet. Each request shows progress on the view, applies
 * singleTransformer and subscribes with a BaseNetObserver bound to the view. Successful results
 * are published to LiveData or, for openWallet, written into the cached user before the host
 * activity finishes. The view and host activity must be attached before any method is called.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.bean.FaceAuth
import com.draneria.im.xxcore.bean.ActiveWallet
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.bean.NewWalletInfo
import com.draneria.xxw.snas.bean.PayPwdBean
import com.draneria.xxw.snas.util.WalletEnum

class NewPayWalletViewModel : BaseViewModel() {
    val faceAuthLiveData: MutableLiveData<FaceAuth> = MutableLiveData<FaceAuth>()
    val payPwdLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    fun requestFaceAuth() {
        getView().showProgress()
        val faceVerifyApi: FaceVerifyApi = Net.getInstanceLazy().createService(FaceVerifyApi::class.java)
        // On success, the response's data is posted as is, so observers may receive null.
        faceVerifyApi.getFaceAuth().compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<FaceAuth>>(getView()) {
            override fun onSuccess(t: BaseNetBean<FaceAuth>) {
                this@NewPayWalletViewModel.getView().dismissProgress()
                this@NewPayWalletViewModel.faceAuthLiveData.setValue(t.data)
            }
        })
    }

    fun requestPayPwdStatus() {
        getView().showProgress()
        val accountApi: AccountApi = Net.getInstanceLazy().createService(AccountApi::class.java)
        accountApi.checkPayPasswordSet().compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<PayPwdBean>>(getView()) {
            override fun onSuccess(t: BaseNetBean<PayPwdBean>) {
                this@NewPayWalletViewModel.getView().dismissProgress()
                val info: PayPwdBean? = t.data
                // A missing body counts as no password set; only isSetPwd == 1 gives true.
                this@NewPayWalletViewModel.payPwdLiveData.setValue(info != null && info.isSetPwd == 1)
            }

            // After the base error handling, the host activity is closed, so a failed status check
            // leaves the screen.
            override fun onError(e: Throwable) {
                super.onError(e)
                this@NewPayWalletViewModel.getHostActivity().finish()
            }
        })
    }

    fun openWallet(
        walletEnum: WalletEnum,
        name: String,
        idcard: String,
        phone: String,
        password: String
    ) {
        getView().showProgress()
        // WalletApi3 builds the open-wallet request from the chosen wallet type and the user's
        // details.
        WalletApi3.openWallet(walletEnum, name, idcard, phone, password)
            .compose(singleTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<NewWalletInfo>>(getView()) {
                override fun onSuccess(t: BaseNetBean<NewWalletInfo>) {
                    this@NewPayWalletViewModel.getView().dismissProgress()
                    ToastUtil.showToast("开通成功")
                    // Each cached ActiveWallet whose walletType equals walletEnum.id is marked
                    // open and the user is saved with saveUser2, so later reads of UserCache see
                    // the wallet as open.
                    val user = UserCache.getInstanceLazy().getUser()
                    val activeWallets: List<ActiveWallet>? = user.activeWallets
                    // When activeWallets is null, the user is saved unchanged and the activity
                    // still finishes.
                    if (activeWallets != null) {
                        for (u in activeWallets) {
                            if (u.walletType == walletEnum.id) {
                                u.itOpen = true
                            }
                        }
                    }
                    UserCache.getInstanceLazy().saveUser2(user)
                    this@NewPayWalletViewModel.getHostActivity()
                        .finish()
                }
            })
    }
}
