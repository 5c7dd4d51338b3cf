/*
 * Submits notification settings through UserRepository and publishes the outcome in submitResult.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean

class ScoreViewModel : BaseViewModel() {
    private val submitResult_ = MutableLiveData<Boolean>()
    val submitResult: MutableLiveData<Boolean> get() = submitResult_

    fun updateNotificationSettings(
        globalReminder: Int,
        soundPrompts: Int,
        vibrationPrompts: Int,
        bannerPrompts: Int
    ) {
        // The four values are passed in the same order as received. Unlike the other view models,
        // no loading view is shown, so the only signal to the UI is submitResult.
        UserRepository.updateNotificationSettings(globalReminder, soundPrompts, vibrationPrompts, bannerPrompts)
            .compose(
                singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    // submitResult is true on success and false on error, so each update yields
                    // exactly one emission.
                    submitResult_.value = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    submitResult_.value = false
                }
            })
    }
}
