/*
 * Reads and changes two on/off settings, a red one and a gift one, keeping each both in the
 * ConfigCache singleton and in a LiveData the UI observes. loadSecretFreeStatus copies the
 * server's status into both places. The two setters send the new status and the md532 of the
 * password through UserRepository.updatePassword, with type 1 for red and 2 for gift, and a named
 * callback class then updates the cache and the LiveData.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.md532
import com.draneria.xxw.snas.bean.CheckUnneddSetPwdBean
import com.draneria.xxw.snas.util.ConfigCache

class SecretFreeViewModel : BaseViewModel() {

    val redSecretFree = MutableLiveData<Boolean>()

    val giftSecretFree = MutableLiveData<Boolean>()

    fun loadSecretFreeStatus() {
        UserRepository.checkNeedSetPassword()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<CheckUnneddSetPwdBean>>(view) {
                override fun onSuccess(t: BaseNetBean<CheckUnneddSetPwdBean>) {
                    // A status of 1 means enabled; if data is null both comparisons are false, so
                    // both settings are stored as off.
                    ConfigCache.getInstance().unneedPwdRedpacketEnabled=(t.data?.redSecretFreeStatus==1)
                    ConfigCache.getInstance().unneedPwdGiftEnabled=(t.data?.giftSecretFreeStatus==1)
                    redSecretFree.value=(t.data?.redSecretFreeStatus==1)
                    giftSecretFree.value=(t.data?.giftSecretFreeStatus==1)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    fun setGiftSecretFree(status: Int, pwd: String) {
        UserRepository.updatePassword(2, status, pwd.md532())
            .compose(singleTransformer())
            .subscribe(GiftSecretCallback(status, this, view))
    }

    fun setRedSecretFree(status: Int, pwd: String) {
        UserRepository.updatePassword(1, status, pwd.md532())
            .compose(singleTransformer())
            .subscribe(RedSecretCallback(status, this, view))
    }

    /**
     * Named observer that carries the requested status, so the outcome can be written once the
     * call returns.
     */
    class RedSecretCallback(
        private val status: Int,
        private val viewModel: SecretFreeViewModel,
        view: BaseView2
    ) : BaseNetObserver<BaseNetBean<Any>>(view) {

        override fun onSuccess(t: BaseNetBean<Any>) {
            // On success the requested status becomes the cached one, with 1 meaning enabled.
            ConfigCache.getInstance().unneedPwdRedpacketEnabled=(status == 1)
            viewModel.redSecretFree.value = status == 1
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // On failure the LiveData is reset from the cache, so an observer that already showed
            // the requested state reverts to the last confirmed one.
            viewModel.redSecretFree.value=(ConfigCache.getInstance().unneedPwdRedpacketEnabled)
        }
    }

    /**
     * Same flow as RedSecretCallback, applied to the gift setting and its cache field.
     */
    class GiftSecretCallback(
        private val status: Int,
        private val viewModel: SecretFreeViewModel,
        view: BaseView2
    ) : BaseNetObserver<BaseNetBean<Any>>(view) {

        override fun onSuccess(t: BaseNetBean<Any>) {
            ConfigCache.getInstance().unneedPwdGiftEnabled=(status == 1)
            viewModel.giftSecretFree.value = status == 1
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            viewModel.giftSecretFree.value=(ConfigCache.getInstance().unneedPwdGiftEnabled)
        }
    }
}
