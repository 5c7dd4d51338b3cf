package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean

class ScoreViewModel : BaseViewModel() {
    private val submitResult_ = MutableLiveData<Boolean>()
    val submitResult: MutableLiveData<Boolean> get() = submitResult_

    fun submit(
        notificationSettings: Int,
        payPwdRule: Int,
        password: Int,
        chatRecord: Int
    ) {
        // The four Int values are passed through unchanged. This call shows no loading view.
        UserRepository.updateNotificationSettings(notificationSettings, payPwdRule, password, chatRecord)
            .compose(
                singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    // submitResult is true on success and false on error, so each submit yields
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
