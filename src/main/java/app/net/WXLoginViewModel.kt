/*
 * Exchanges a WeChat authorization code for an access token, then uses that token and the openid
 * to fetch the user's profile. The outcome is posted to authResult as a success flag paired with
 * the user, or with null. The progress indicator is shown before the chain starts and dismissed on
 * either outcome.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.http.Net
import io.reactivex.SingleSource
import com.draneria.xxw.snas.bean.WXDataBean
import com.draneria.xxw.snas.bean.WXUser
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * @description 微信登录
 */
class WXLoginViewModel : BaseViewModel() {

    /**
     * Receives Pair(true, user) on success, and Pair(false, null) when either request fails.
     */
    val authResult = MutableLiveData<Pair<Boolean, WXUser?>>()

    fun loginWithCode(code: String) {
        view.showProgress()
        // A new service instance is created on each login call.
        val wxApi = Net.getInstanceLazy().createService(WeChatApi::class.java)
        wxApi.getAccessToken(
            mapOf(
                "appid" to "YOUR_WX_APP_ID",
                "secret" to "YOUR_WX_APP_SECRET",
                "code" to code,
                "grant_type" to "authorization_code",
            )
        ).flatMap { fetchUserInfo(wxApi, it) }   // 先取 token，再拉用户信息
            .compose(singleTransformer())
            .subscribe(object : SingleObserver<WXUser> {
                override fun onSubscribe(d: Disposable) { }

                override fun onSuccess(t: WXUser) {
                    view.dismissProgress()
                    authResult.value = Pair(true, t)
                }

                // An error from either the token request or the user-info request ends up here,
                // because flatMap forwards both.
                override fun onError(e: Throwable) {
                    view.dismissProgress()
                    ToastUtil.showToast("授权失败")
                    authResult.value = Pair(false, null)
                }
            })
    }

    companion object {
        private fun fetchUserInfo(
            api: WeChatApi,
            dataBean: WXDataBean
        ): SingleSource<WXUser>? {
            // The second request, built from the access_token and openid fields of the token
            // reply.
            return api.getUserInfo(
                mapOf(
                    "access_token" to dataBean.access_token,
                    "openid" to dataBean.openid
                )
            )
        }
    }

}
