/*
 * Runs login-related requests through UserRepository, each composed with singleTransformer and
 * observed by a BaseNetObserver bound to the view. Results reach the screen as LiveData values
 * (needVerify, errorCodeLive, bindCodeLive, blockInfoLive), as toasts, or by finishing or starting
 * activities. Methods that call showLoading dismiss it on both success and error.
 */
package app.net

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.CheckBindPhoneBean
import com.draneria.xxw.snas.bean.UserBlockInfo
import com.draneria.xxw.snas.main.MainActivity
import com.tencent.mmkv.MMKV
import io.reactivex.functions.Consumer

class LoginViewModel : BaseViewModel() {
    /**
     * Set true only when a first login fails with code 10010012.
     */
    val needVerify = MutableLiveData<Boolean>()
    /**
     * Holds 1 for error code 10010008 and 2 for 10010004.
     */
    val errorCodeLive = MutableLiveData<Int?>()
    /**
     * Holds the code from the bind-phone check; it is null when the response has no data.
     */
    val bindCodeLive = MutableLiveData<Int?>()

    val blockInfoLive = MutableLiveData<UserBlockInfo?>()

    fun fetchUserBlockInfo(account: String) {
        view.showLoading()
        UserRepository.getUserBlockInfo(account)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<UserBlockInfo>>(view) {
                override fun onError(e: Throwable) {
                    view.dismissProgress()
                    super.onError(e)
                }

                override fun onSuccess(t: BaseNetBean<UserBlockInfo>) {
                    view.dismissProgress()
                    blockInfoLive.value = t.data
                }
            })
    }

    /**
     * This method shows no loading itself and only dismisses on success; errors go to the base
     * observer's handling.
     */
    fun checkBindPhone(phone: String?) {
        UserRepository.checkBindPhone(phone)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<CheckBindPhoneBean>>(view) {
                override fun onSuccess(t: BaseNetBean<CheckBindPhoneBean>) {
                    view.dismissProgress()
                    bindCodeLive.value = t.data?.code
                }
            })
    }

    /**
     * Success is ignored here; EmptyResultObserver leaves errors to the base observer.
     */
    fun fetchWebLoginStatus(
        uniqueKey: String?
    ) {
        UserRepository.getByUniqueKey(uniqueKey)
            .compose(singleTransformer())
            .subscribe(EmptyResultObserver(view))
    }

    fun login(
        account: String?,
        password: String?,
        openId: String?,
        unionId: String?,
        headUrl: String? = "",
        nickName: String? = "",
        isRelogin: Boolean,
        isPwdLogin: Boolean = false,
        invitationCode: String? = null
    ) {

        view.showLoading("登录中...")
        UserRepository.login(account, password, openId, unionId, headUrl, nickName, isRelogin, isPwdLogin, invitationCode)
            .doOnSuccess(object : Consumer<BaseNetBean<ActiveUser>> {
                override fun accept(t: BaseNetBean<ActiveUser>) {
                    saveLastUsername(
                        isRelogin,
                        t
                    )
                }
            })
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<ActiveUser>>(view) {
                override fun onError(e: Throwable) {
                    view.dismissProgress()
                    LogUtil.logDebug("XMTest", "e=${e.message}")
                    // A failed relogin shows a fixed toast and skips error parsing entirely.
                    if (isRelogin) {
                        view.showToast("登录失败,请重新添加账号")
                        return
                    }
                    // Past the early return, isRelogin is false, so the third argument is true and
                    // the !isRelogin check below always holds.
                    val errorBean = NetErrorHandler.parseErrorFromView(
                        e,
                        view,
                        !isRelogin
                    )
                    if (errorBean != null) {
                        if (errorBean.code == 10010012L && !isRelogin) {
                            needVerify.value = true
                        } else if (errorBean.code == 10010008L) {
                            errorCodeLive.value = 1
                        } else if (errorBean.code == 10010004L) {
                            errorCodeLive.value = 2
                        } else {
                            view.showToast(errorBean.errMsg ?: "")
                        }
                    }
                }

                override fun onSuccess(t: BaseNetBean<ActiveUser>) {
                    view.dismissProgress()
                    // The cache is cleared on every successful login before navigating.
                    CacheModel.instance.clearCache()
                    // A relogin only finishes the current screen; a fresh login opens MainActivity
                    // first.
                    if (!isRelogin)
                        hostActivity.startActivity(Intent(hostActivity, MainActivity::class.java))
                    hostActivity.finish()
                }
            })
    }

    /**
     * Stores the returned phone under "lastUsername" in the default MMKV. A response without a
     * phone overwrites the stored value with an empty one.
     */
    private fun saveLastUsername(isRelogin: Boolean, bean: BaseNetBean<ActiveUser>) {
        if (isRelogin) {
            return
        }

        val lastUsername = bean.data?.phone ?: ""
        MMKV.defaultMMKV()
            .encode("lastUsername", lastUsername)
    }

    fun updateWebLoginStatus(uniqueKey: String?, status: Int) {
        view.showLoading()
        UserRepository.updateStatus(uniqueKey, status)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onError(e: Throwable) {
                    view.dismissProgress()
                    super.onError(e)
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    // The host activity is closed only after the status update succeeds.
                    hostActivity.finish()
                }
            })
    }

    /**
     * Observer for requests whose result is not needed: success does nothing, and errors get only
     * the base handling.
     */
    class EmptyResultObserver(view: BaseView2) : BaseNetObserver<BaseNetBean<Any>>(view) {
        override fun onSuccess(bean: BaseNetBean<Any>) {
        }

        override fun onError(e: Throwable) {
            super.onError(e)
        }
    }
}
