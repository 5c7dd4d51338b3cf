/*
 * Uploads a chosen image and reports the outcome through LiveData. verifyAuth uploads the file
 * under "header/", sends the returned URL for face verification, and posts a success flag with a
 * message to authResult. uploadHeader only uploads and posts the resulting URL to uploadUrl. Both
 * show a progress view before starting and dismiss it on success or failure.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class UploadViewModel : BaseViewModel() {
    companion object {
        fun UploadViewModel.uploadAndVerify(imgFile: String, item: String) = run {
            val uploadFile =
                XOSSClient.getInstance().uploadFile("header/", imgFile)
            Net.getInstanceLazy().createService(FaceVerifyApi::class.java)
                .facePersonVerify(mapOf("imgFileUrl" to uploadFile))
        }

        fun UploadViewModel.uploadFileUrl(imgFile: String, item: String) = run {
            XOSSClient.getInstance().uploadFile("header/", imgFile)
        }
    }

    val authResult = MutableLiveData<Pair<Boolean,String>>()
    var uploadUrl = MutableLiveData<String>()
    fun verifyAuth(imgFile: String) {
        getView().showProgress()
        Single.just(imgFile).flatMap {
            uploadAndVerify(imgFile, it)
        }.compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Any>>(getView()) {
            override fun onSuccess(t: BaseNetBean<Any>) {
                /**
                 * 上传成功
                 */
                getView().dismissProgress()
                authResult.value = true to "认证通过"
            }

            override fun onError(e: Throwable) {
                // The base observer's error handling runs first, and then the progress view is
                // dismissed and the failure pair is posted.
                super.onError(e)
                getView().dismissProgress()
                authResult.value = false to  "认证失败,请重新认证!"
            }

        })

    }
    fun uploadHeader(imgFile: String) {
        getView().showProgress()
        Single.just(imgFile).map {
            uploadFileUrl(imgFile, it)
        }.compose(singleTransformer()).subscribe(object : SingleObserver<String> {
            override fun onSubscribe(d: Disposable) {
            }
            override fun onSuccess(t: String) {
                /**
                 * 上传成功
                 */
                getView().dismissProgress()
                uploadUrl.value = t
            }
            // A failed upload only dismisses progress; uploadUrl keeps its old value, so its
            // observers see no change.
            override fun onError(e: Throwable) {
                getView().dismissProgress()

            }

        })

    }



}
