/*
 * Fetches wallet and payment data from the server and publishes each result through its own
 * LiveData field for a screen to observe. Each fetch builds a request, applies singleTransformer,
 * and subscribes with a BaseNetObserver bound to the current view. Its onSuccess then writes the
 * response's data into the matching field. Most fetches show the view's loading indicator before
 * the request and dismiss it in onSuccess, so getView() must be usable whenever a fetch is called.
 * fetchPayUserInfo and fetchCurrentPayUserInfo both write payUserInfo, so observers see whichever
 * response arrives last.
 */
package com.draneria.xxw.snas.wallet

import androidx.lifecycle.MutableLiveData
import app.net.AccountApi
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.FriendApi
import app.net.WalletApi3
import app.net.ifNotNull
import app.net.orElse
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.AlipayUserInfo
import com.draneria.xxw.snas.bean.PayTokenBean
import com.draneria.xxw.snas.bean.PayUserInfoBean
import com.draneria.xxw.snas.bean.RedpacketMaxMoneyBean
import com.draneria.xxw.snas.util.PayBuinessType

class MyWalletViewModel : BaseViewModel() {

    /**
     * Set to null both when the response carries no data and when the request fails, so a null
     * value here does not say which of the two happened.
     */
    val alipayUserInfo: MutableLiveData<AlipayUserInfo> = MutableLiveData()

    val payToken: MutableLiveData<PayTokenBean> = MutableLiveData()
    val payUserInfo: MutableLiveData<PayUserInfoBean> = MutableLiveData()
    val redpacketMaxMoney: MutableLiveData<RedpacketMaxMoneyBean> = MutableLiveData()
    /**
     * Holds the Boolean data returned by FriendApi.isFriend through fetchNeedsAttestation, and can
     * become null when the response carries no data.
     */
    val needsAttestation:MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The enum's value is sent to the API, so the token returned belongs to that business type.
     * Each success replaces any earlier payToken, whatever its type.
     */
    fun fetchPayToken(buinessType: PayBuinessType) {
        getView().showLoading()
        WalletApi3.getPayToken(buinessType.value)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PayTokenBean>>(getView()) {
                override fun onSuccess(t: BaseNetBean<PayTokenBean>) {
                    getView().dismiss()
                    payToken.value = t.data;
                }
            })
    }

    fun fetchAlipayUserInfo() {
        WalletApi3.getAlipayUserInfo()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Map<String, String>>>(getView()) {
                override fun onSuccess(t: BaseNetBean<Map<String, String>>) {
                    // A null data clears alipayUserInfo instead of leaving a stale value, so
                    // observers can tell "no info" apart from "not loaded".
                    ifNotNull(t.data) {
                        // The !! relies on this branch being reached through ifNotNull(t.data).
                        // The map of strings is wrapped in an AlipayUserInfo before it is
                        // published.
                        alipayUserInfo.value = AlipayUserInfo(t.data!!)
                    }.orElse {
                        alipayUserInfo.value = null
                    }
                }

                // Overridden without calling super, so for this request a failure only clears the
                // field and runs no base handling.
                override fun onError(e: Throwable) {
                    alipayUserInfo.value = null
                }
            })
    }


    /**
     * showLoading is matched by dismiss in onSuccess, as in fetchPayToken and
     * fetchPayUserInfo.
     */
    fun fetchNeedsAttestation() {
        getView().showLoading()
        Net.getInstanceLazy().createService(FriendApi::class.java)
            .isFriend()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>(getView()) {
                override fun onSuccess(t: BaseNetBean<Boolean>) {
                    getView().dismiss()
                    needsAttestation.value = t.data;
                }
            })
    }

    /**
     * Loading is opt-in so a background refresh can run without a spinner; onSuccess calls
     * dismiss only when loading was shown.
     */
    fun fetchRedpacketMaxMoney(withLoading: Boolean = false) {
        if (withLoading) {
            getView().showLoading()
        }
        Net.getInstanceLazy().createService(AccountApi::class.java)
            .getMaxRedPacketAmount()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<RedpacketMaxMoneyBean>>(getView()) {
                override fun onSuccess(t: BaseNetBean<RedpacketMaxMoneyBean>) {
                    if (withLoading) {
                        getView().dismiss()
                    }
                    // Assigned even when data is null, so a response without data replaces the
                    // previous value.
                    redpacketMaxMoney.value = t.data
                }
            })
    }

    /**
     * type is passed to the API unchanged. The result goes into payUserInfo, the same field
     * fetchCurrentPayUserInfo fills.
     */
    fun fetchPayUserInfo(type: Int) {
        getView().showLoading()
        WalletApi3.getPayUserInfo(type)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PayUserInfoBean>>(getView()) {
                override fun onSuccess(t: BaseNetBean<PayUserInfoBean>) {
                    getView().dismiss()
                    payUserInfo.value = t.data
                }
            })
    }


    /**
     * Takes no argument and fills the same payUserInfo field as fetchPayUserInfo; WalletActivity
     * observes that field and calls this method on every resume.
     */
    fun fetchCurrentPayUserInfo() {
        getView().showLoading()
        WalletApi3.getCurrentPayUser()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PayUserInfoBean>>(getView()) {
                override fun onSuccess(t: BaseNetBean<PayUserInfoBean>) {
                    getView().dismiss()
                    payUserInfo.value = t.data
                }
            })
    }

}
