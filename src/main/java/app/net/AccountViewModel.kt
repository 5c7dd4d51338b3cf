/*
 * Runs the phone-number account flows: sending a verification code, binding a phone, setting a
 * login password, uploading an avatar and registering. The four request methods build a parameter
 * map, call AccountApi2 through Net, and report the outcome in a Boolean LiveData for that
 * operation. Each shows the loading view before subscribing. setPassword updates the cached user
 * before its result is delivered. register can also cache the new user, close the socket and chain
 * UserRepository.fetchReadyData before reporting success.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.encodeText
import io.reactivex.Single

class AccountViewModel : BaseViewModel() {
    /**
     * The backing field is private, but the getter returns the same instance typed as
     * MutableLiveData, so observers and this class share one object.
     */
    private val sendCodeResult_ = MutableLiveData<Boolean>()
    val sendCodeResult: MutableLiveData<Boolean> get() = sendCodeResult_

    private val bindPhoneResult_ = MutableLiveData<Boolean>()
    val bindPhoneResult: MutableLiveData<Boolean> get() = bindPhoneResult_

    private val passwordResult_ = MutableLiveData<Boolean>()
    val passwordResult: MutableLiveData<Boolean> get() = passwordResult_

    private val registerResult_ = MutableLiveData<Boolean>()
    val registerResult: MutableLiveData<Boolean> get() = registerResult_

    fun sendValidateCode(phoneNum: String) {
        val params = HashMap<String, Any?>()
        params["mobile"] = phoneNum
        // type is fixed at 1 here and in bindPhone.
        params["type"] = 1
        // The loading view is shown before the call and hidden in both callbacks. A new callback
        // must also call view.hideLoading().
        view.showLoading()
        Net.instance.createService(AccountApi2::class.java)
            .sendCode(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    sendCodeResult_.value = true
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    // The base observer's error handling runs first, and only then is false
                    // emitted, so each call ends with exactly one value.
                    super.onError(e)
                    sendCodeResult_.value = false
                    view.hideLoading()
                }
            })
    }

    fun bindPhone(phoneNum: String, validateNum: String) {
        val params = HashMap<String, Any?>()
        params["mobile"] = phoneNum
        params["type"] = 1
        params["validateNum"] = validateNum
        view.showLoading()
        Net.instance.createService(AccountApi2::class.java)
            .bindPhone(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    bindPhoneResult_.value = true
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    bindPhoneResult_.value = false
                    view.hideLoading()
                }
            })
    }

    fun setPassword(password: String) {
        view.showLoading()
        Net.instance.createService(AccountApi2::class.java)
            .updatePassword(mapOf("password" to password.encodeText()))
            .doOnSuccess {
                val user = UserCache.instance.user
                user.isSetLoginPwd = 1
                UserCache.instance.saveUser2(user)
            }
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    passwordResult_.value = true
                    ToastUtil.show("设置成功")
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    passwordResult_.value = false
                    view.hideLoading()
                }
            })
    }

    /**
     * Returns a lazy Single, so nothing uploads until a caller subscribes. The upload then runs on
     * the subscribing thread unless the caller adds a scheduler, and the Single emits what
     * uploadFile returns for the path under "header/".
     */
    fun uploadIcon(localPath: String): Single<String> {
        return Single.just(localPath).map {
            XOSSClient.getInstance().uploadFile("header/", it)
        }
    }

    fun register(headUrl: String, name: String = "", pwd: String? = "", phoneNo: String, validateNum: String, invitationCode: String = "", extra: String? = "", onlyRegister: Boolean = true) {
        view.showLoading()
        val requestParam = HashMap<String, Any?>()
        requestParam["phone"] = phoneNo
        requestParam["code"] = validateNum
        requestParam["invitationCode"] = invitationCode
        // When true, success is reported straight after the register call. When false, the
        // registered user is also cached and the startup data is fetched first.
        if (onlyRegister) {
            Net.instance.createService(AccountApi2::class.java)
                .register(requestParam)
                .compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<ActiveUser>>(view) {
                    override fun onSuccess(t: BaseNetBean<ActiveUser>) {
                        view.hideLoading()
                        registerResult_.value = true
                    }
                })
        } else {
            Net.instance.createService(AccountApi2::class.java)
                .register(requestParam)
                .flatMap {
                    // Cache the registered user as logged in, reset the socket, then load the startup data
                    UserCache.instance.saveUser2(it.data?.apply {
                        // This runs only when data is non-null. With null data, apply is skipped
                        // and null is passed to saveUser2.
                        isEnabled = true
                    }, false)
                    SocketManager.getInstance().closeSocket()
                    // The fetched bean is discarded and the register response is passed on, so the
                    // observer keeps its BaseNetBean<ActiveUser> type. If fetchReadyData fails,
                    // the whole chain fails.
                    return@flatMap UserRepository.fetchReadyData().map { bean ->
                        return@map it
                    }
                }.compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<ActiveUser>>(view) {
                    override fun onSuccess(t: BaseNetBean<ActiveUser>) {
                        view.hideLoading()
                        registerResult_.value = true
                    }
                })
        }

    }
}
