/*
 * Runs a face-liveness check in three steps: startVerify asks the backend for a certify id,
 * startVerifySdk passes that id to the verify SDK, and faceQuery asks the backend for the final
 * outcome. The single IService is kept in mService, which initService creates lazily and every
 * later call reuses. The caller's callback gets true only when the backend query reports success.
 * It gets false when the SDK status is not "9000". Network errors only close the progress dialog
 * and never reach the callback. setup hands the Application to MPVerifyService.
 */
package com.alipay

import android.app.Activity
import android.app.Application
import android.content.Context
import com.alipay.mobile.android.verify.sdk.MPVerifyService
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.alipay.mobile.android.verify.sdk.interfaces.IService
import com.draneria.xxw.snas.bean.FaceVerifyAuthBean
import com.draneria.xxw.snas.bean.FaceVerifyAuthResultBean
import com.draneria.im.xxcore.R
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import app.net.BaseNetObserver
import app.net.CustomDialog
import app.net.FaceVerifyApi
import app.net.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object AliMPVerifyManager {
    /**
     * Shared SDK service, created once by initService. While it is null, startVerifySdk returns
     * without starting anything.
     */
    var mService: IService? = null

    private fun faceQuery(
        context: Context,
        certifyId: String?,
        callback: (Boolean) -> Unit
    ) {
        val dialog = CustomDialog.Builder(context)
            .setLayout(R.layout.base_progress_dlg)
            .build()
        // The progress dialog is dismissed on both the error and the success path, so it cannot
        // stay on screen after the request ends.
        dialog.show()
        Net.getInstanceLazy()
            .createService(FaceVerifyApi::class.java)
            .queryFaceCheck(mapOf("certifyId" to certifyId.orEmpty()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseNetObserver<BaseNetBean<FaceVerifyAuthResultBean>>() {
                // The callback is not invoked here, so the caller never hears about a failed
                // query.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dialog.dismiss()
                }

                override fun onSuccess(t: BaseNetBean<FaceVerifyAuthResultBean>) {
                    dialog.dismiss()
                    // Null data yields false, as does success() returning false. Only a non-null
                    // result reporting success gives true.
                    callback(t.data?.success() == true)
                }
            })
    }


    private fun initService(activity: Activity) {
        // Only the first Activity passed in builds the service; later calls reuse that instance.
        if (mService == null) {

            // 声明已阅读隐私政策,或者计入用户同意.
            MPVerifyService.markUserAgreedPrivacyPolicy(activity)

            mService = ServiceFactory.create(activity).build()
        }
    }

    internal fun startVerifySdk(
        context: Context,
        faceVerifyAuthBean: FaceVerifyAuthBean,
        callback: (Boolean) -> Unit
    ) {
        // A null or empty id shows a toast and returns without invoking the callback.
        if (faceVerifyAuthBean.certifyId.isNullOrEmpty()) {
            ToastUtil.showToast("认证参数错误")
            return
        }
        val options = HashMap<String?, String?>()
        options["bizCode"] = "LIVINGNESS_SDK"
        options["certifyId"] = faceVerifyAuthBean.certifyId
        // If mService is null, the safe call skips the whole block and the callback is never
        // invoked.
        mService?.startService(options, true) {
            // "9000" only means the SDK flow finished. The real outcome is confirmed by querying
            // the backend with the same certifyId.
            if ("9000" == it["resultStatus"]) {
                faceQuery(context, faceVerifyAuthBean.certifyId, callback)
            } else {
                callback(false)
            }
        }
    }

    fun setup(application: Application) {
        MPVerifyService.setup(application)
    }

    fun startVerify(context: Activity,callback: (Boolean) -> Unit) {
        initService(context)
        val dialog = CustomDialog.Builder(context)
            .setLayout(R.layout.base_progress_dlg)
            .build()
        dialog.show()
        Net.getInstanceLazy()
            .createService(FaceVerifyApi::class.java)
            .initFaceCheck()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseNetObserver<BaseNetBean<FaceVerifyAuthBean>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dialog.dismiss()
                }

                override fun onSuccess(t: BaseNetBean<FaceVerifyAuthBean>) {
                    dialog.dismiss()
                    // When data is null the flow stops here and the callback is never invoked.
                    t.data?.let { startVerifySdk(context, it,callback) }
                }
            })
    }
}
