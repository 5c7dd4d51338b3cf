/*
 * Fetches the bank list for one wallet type and publishes it through bankList for observers. A
 * single request asks for page 1 with a page size of Int.MAX_VALUE, so the whole list comes back
 * in one page. Observers must handle null, which arrives both on error and when the response has
 * no data.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BankBean
import com.draneria.xxw.snas.bean.PageBean

class BankListViewModel : BaseViewModel() {
    val bankList = MutableLiveData<List<BankBean>>()
    fun loadBankList(walletType: Int) {
        Net.getInstanceLazy().createService(WalletApi2::class.java)
                .listBanks(mapOf("walletType" to walletType, "pageIndex" to 1, "pageSize" to Int.MAX_VALUE))
                .compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<BankBean>>>() {
                    override fun onSuccess(t: BaseNetBean<PageBean<BankBean>>) {
                        bankList.value = t.data?.records
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Runs after the base error handling, so observers see null instead of
                        // keeping a stale list.
                        bankList.value = null
                    }
                })
    }
}
