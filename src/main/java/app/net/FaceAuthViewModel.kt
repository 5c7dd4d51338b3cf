/*
 * Runs three face-verification steps for a view: uploading a face image URL with a phone, loading
 * the current face-auth record, and sending an SMS code. Each call starts the view's loading
 * state, sends its request through singleTransformer, and on success stops loading and writes one
 * LiveData. Only the SMS call overrides onError, so smsResult receives false as well as true. The
 * three calls share no state and need no fixed order.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.bean.FaceAuth
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

class FaceAuthViewModel : BaseViewModel() {
    val smsResult = MutableLiveData<Boolean>()
    val faceAuth = MutableLiveData<FaceAuth>()
    val uploadResult = MutableLiveData<Boolean>()

    fun uploadFaceImage(phone: String, faceImageUrl: String) {
        view.startLoading()
        // On success uploadResult only ever receives true; the reply's data is not read.
        WalletApi3.verifyFace(phone, faceImageUrl)
                .compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                    override fun onSuccess(t: BaseNetBean<Any>) {
                        view.stopLoading()
                        uploadResult.value = true
                    }
                })
    }

    fun fetchFaceAuth() {
        view.startLoading()
        // A fresh service is created from the lazily obtained Net instance on each call.
        Net.getInstanceLazy().createService(FaceVerifyApi::class.java).getFaceAuth()
                .compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<FaceAuth>>(view) {
                    override fun onSuccess(t: BaseNetBean<FaceAuth>) {
                        view.stopLoading()
                        faceAuth.value = t.data
                    }
                })
    }

    fun sendVerifyCode(phoneNum: String) {
        // The code sends the mobile number together with the type value 6 as the request body map.
        val map = hashMapOf("mobile" to phoneNum, "type" to 6)
        view.startLoading()
        Net.getInstanceLazy().createService(AccountApi2::class.java).sendCode(map)
                .compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                    // Setting false here lets observers of smsResult tell a failed send from a
                    // successful one.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        smsResult.value = false
                        view.stopLoading()
                    }

                    override fun onSuccess(t: BaseNetBean<Any>) {
                        smsResult.value = true
                        view.stopLoading()
                    }
                })
    }

}
