package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache

/** Logging off the account: an SMS code to the account's phone, which the server checks before it deletes the account. */
class LogoutViewModel : BaseViewModel2() {

    fun sendCode() = sendCode(UserCache.getInstanceLazy().user.phone ?: "", TYPE_LOGOFF)

    fun logoutAccount(code: String) {
        view.showProgress()
        val phone = UserCache.getInstanceLazy().user.phone ?: ""
        Net.getInstanceLazy().createService(AccountApi2::class.java)
            .logoffAccount(mapOf("type" to TYPE_LOGOFF.toString(), "mobile" to phone, "validateNum" to code))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    UserRepository.logout(hostActivity)
                }
            })
    }

    companion object {
        private const val TYPE_LOGOFF = 5
    }
}
