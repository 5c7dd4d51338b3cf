/*
 * Sends profile reads and edits through UserRepository. Each call is composed with
 * singleTransformer and observed by a BaseNetObserver bound to the view. Every success handler
 * hides the loading indicator. Only the unread-count and nickname calls publish results, through
 * countLiveData and nickNameLiveData, while the avatar, sex and signature updates leave no state
 * in this view model.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean

class UserProfileViewModel : BaseViewModel() {
    val nickNameLiveData = MutableLiveData<String>()
    val countLiveData = MutableLiveData<Int>()

    fun fetchCount() {
        // On success, countLiveData receives the response's data field as it is.
        UserRepository.getUnreadCount().compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Int>>(view) {
                override fun onSuccess(t: BaseNetBean<Int>) {
                    view.hideLoading()
                    countLiveData.value = t.data
                }
            })
    }

    /**
     * nickNameLiveData is given the nickname that was sent, not a value read from the response,
     * and only after the request succeeds.
     */
    fun updateNickName(nickName: String) {
        UserRepository.updateNickName(nickName)
            .compose(singleTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    nickNameLiveData.value = nickName
                }
            })

    }

    /**
     * Success only hides the loading indicator, so observers of this view model get no new avatar
     * value.
     */
    fun updateHead(head: String) {
        UserRepository.updateAvatar(head)
            .compose(singleTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                }
            })

    }

    /**
     * The sex value is sent through UserRepository.updateSex.
     */
    fun updateSex(sex: Int) {
        UserRepository.updateSex(sex)
            .compose(singleTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                }
            })

    }

    fun updateSign(sign: String) {
        UserRepository.updateSignature(sign)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                }
            })


    }
}
