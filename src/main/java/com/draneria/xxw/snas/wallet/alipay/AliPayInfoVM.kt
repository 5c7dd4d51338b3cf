/*
 * Fetches the Alipay user info from WalletApi3 and publishes it through userInfo, which
 * AliPayInfoActivity observes.
 */
package com.draneria.xxw.snas.wallet.alipay

import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.WalletApi3
import app.net.notNull
import app.net.otherwise
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.AlipayUserInfo

class AliPayInfoVM : BaseViewModel() {
    val userInfo: MutableLiveData<AlipayUserInfo> = MutableLiveData()

    fun getAlipayUserInfo() {
        // hideLoading appears only in onSuccess.
        view.showLoading()
        WalletApi3.getAlipayUserInfo().compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Map<String, String>>>(view) {
                override fun onSuccess(t: BaseNetBean<Map<String, String>>) {
                    this@AliPayInfoVM.view.hideLoading()
                    // A non-null data map is wrapped in AlipayUserInfo; the otherwise branch sets
                    // null, so observers still receive a value.
                    t.data.notNull { data -> userInfo.value = AlipayUserInfo(data) }.otherwise { userInfo.value = null }
                }
            })
    }
}
