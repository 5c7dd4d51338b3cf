/*
 * Updates three privacy settings through UserRepository: join-group authorization, add-friend
 * authorization and search visibility. Each setter passes its Int unchanged, runs the request
 * through singleTransformer, and posts true to resultLiveData on success or false on error. All
 * three share one LiveData, so an observer sees only the latest outcome and cannot tell which
 * setting produced it.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean

class PrivacyViewModel : BaseViewModel() {
    val resultLiveData = MutableLiveData<Boolean>()

    fun setJoinGroupNeedAuth(needAuth: Int) {
        UserRepository.updateNeedAuth(needAuth).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
            override fun onSuccess(t: BaseNetBean<Any>) {
                resultLiveData.value = true
            }

            override fun onError(e: Throwable) {
                // Runs the base observer's error handling first, then posts false.
                super.onError(e)
                resultLiveData.value = false

            }
        })
    }

    fun setAddFriendNeedAuth(needAuth: Int) {
        UserRepository.updateNeedAuthFlag(needAuth).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
            override fun onSuccess(t: BaseNetBean<Any>) {
                resultLiveData.value = true
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                resultLiveData.value = false
            }
        })
    }

    /**
     * Same success and failure flow as the two authorization setters, but sent through
     * setSearchDisplay.
     */
    fun setSearchDisplay(searchDisplay: Int) {
        UserRepository.setSearchDisplay(searchDisplay).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
            override fun onSuccess(t: BaseNetBean<Any>) {
                resultLiveData.value = true
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                resultLiveData.value = false
            }
        })
    }

}
