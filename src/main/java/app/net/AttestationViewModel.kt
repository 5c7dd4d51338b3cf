/*
 * Holds the live data behind the real-name attestation screen and fills it from network calls: the
 * face-auth record, its cancellation, whether any wallet is open, and the face upload and check.
 * Each call builds a request, applies singleTransformer, subscribes with a BaseNetObserver bound
 * to view, and posts its result to live data or, for wallets, to hasWallet.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bean.FaceAuth
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.bean.Attestation
import com.draneria.xxw.snas.bean.Wallet
import io.reactivex.Single

/**
 * The user's real-name attestation (face/getByUserId; null while not verified), its cancelling,
 * whether a wallet is open, and the face image check of the attestation screen.
 */
class AttestationViewModel : BaseViewModel() {
    /**
     * Returned by both attestation() and getAttestation(), which hand out this same object; being
     * public, screens can also write it directly.
     */
    val attestationLiveData = MutableLiveData<Attestation?>()
    private val cancelLiveData = MutableLiveData<Boolean>()
    private val authResultLiveData = MutableLiveData<Pair<Boolean, String>?>()
    private val imageUrlLiveData = MutableLiveData<String>()

    /** Set by refreshWalletState: true once one of the user's wallets is open. */
    var hasWallet = false
        private set

    fun attestation(): LiveData<Attestation?> = attestationLiveData

    fun getAttestation(): LiveData<Attestation?> = attestationLiveData

    fun cancelSuccess(): LiveData<Boolean> = cancelLiveData

    fun authResult(): LiveData<Pair<Boolean, String>?> = authResultLiveData

    fun imageUrl(): LiveData<String> = imageUrlLiveData

    fun loadAttestation() {
        Net.instance.create(FaceVerifyApi::class.java).getFaceAuth().compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<FaceAuth>>(view) {
                override fun onSuccess(t: BaseNetBean<FaceAuth>) {
                    val auth = t.data
                    // A missing or empty idcard posts null, e.g. null data makes auth null and the
                    // check true; otherwise the cached user's phone is paired with the returned
                    // idcard and surname.
                    attestationLiveData.value = if (auth?.idcard.isNullOrEmpty()) null
                    else Attestation(UserCache.getInstanceLazy().user.phoneNo, auth?.idcard, auth?.surname)
                }
            })
    }

    fun cancelAuth() {
        // The loading dialog shown here is hidden only in the success handler below.
        view.showLoading()
        Net.instance.create(FaceVerifyApi::class.java).logoffRealName().compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    cancelLiveData.value = true
                }
            })
    }

    /** isRefresh shows the loading dialog while the wallets are read. */
    fun refreshWalletState(isRefresh: Boolean) {
        if (isRefresh) view.showLoading()
        Net.instance.create(WalletApi2::class.java).getWallets(mapOf())
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<Wallet>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<Wallet>>) {
                    if (isRefresh) view.hideLoading()
                    // True only if some wallet has itOpen exactly true: null data, an empty list,
                    // or wallets whose itOpen is false or null all give false.
                    hasWallet = t.data?.any { it.itOpen == true } == true
                }
            })
    }

    /** Uploads the captured face image and hands its URL back to the screen. */
    fun bindFace(path: String) {
        view.showLoading()
        // fromCallable defers the upload until subscription and turns an exception thrown by
        // uploadFile into the Single's error.
        Single.fromCallable { XOSSClient.getInstance().uploadFile("face", path) }
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<String>(view) {
                override fun onSuccess(t: String) {
                    view.hideLoading()
                    imageUrlLiveData.value = t
                }
            })
    }

    /** Uploads the captured face image and checks it against the user's attestation. */
    fun verifyFace(path: String) {
        view.showLoading()
        // flatMap feeds the uploaded file's URL into the verification, so the check starts only
        // after the upload succeeds; a null phone number is sent as an empty string.
        Single.fromCallable { XOSSClient.getInstance().uploadFile("face", path) }
            .flatMap { WalletApi3.verifyFace(UserCache.getInstanceLazy().user.phoneNo.orEmpty(), it) }
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    authResultLiveData.value = Pair(true, t.message)
                }

                // Overrides onError without calling super, so the failure reaches the screen only
                // as a false pair, its message falling back to empty when the error can't be
                // parsed.
                override fun onError(e: Throwable) {
                    view.hideLoading()
                    authResultLiveData.value = Pair(false, NetErrorHandler.parseError(e)?.errMsg ?: "")
                }
            })
    }
}
