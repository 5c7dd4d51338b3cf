/*
 * Pages through wallet records twenty at a time and exposes the accumulated list through LiveData,
 * plus a separate red packet record detail. refresh restarts at page 1, and the old list is
 * cleared only when that page's answer arrives. loadNextPage asks for the next page and appends to
 * the list. Both share pageIndex, which is rolled back when a later page fails or comes back
 * empty, so the next call asks for that page number again.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.RedPacketRecordBean
import com.draneria.xxw.snas.bean.WalletRecordBean

class WalletRecordViewModel : BaseViewModel() {
    val redPacketLiveData: MutableLiveData<RedPacketRecordBean> = MutableLiveData()
    private val pageSize = 20
    private var pageIndex = 1
    // Bumped by every refresh, so that answers to loads started before it are dropped.
    private var loadGeneration = 0
    private val records = mutableListOf<WalletRecordBean>()
    val recordsLiveData: MutableLiveData<List<WalletRecordBean>> = MutableLiveData()

    /**
     * Read when each request is built, so a change applies from the next load.
     */
    var type = 3

    private fun loadRecords() {
        val map = mapOf("pageIndex" to pageIndex, "pageSize" to pageSize, "type" to type)
        val generation = loadGeneration
        Net.getInstanceLazy().createService(AccountApi::class.java).getWalletRecordPage(map)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<WalletRecordBean>>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (generation != loadGeneration) return
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    // Null signals a failed load, while a successful empty first page posts an
                    // empty list instead.
                    recordsLiveData.value = null
                }

                override fun onSuccess(t: BaseNetBean<PageBean<WalletRecordBean>>) {
                    if (generation != loadGeneration) return
                    if (pageIndex == 1) {
                        // Clearing here rather than in refresh keeps the old list shown until the
                        // first page arrives.
                        records.clear()
                    }
                    val bean = t.data
                    if (bean?.records.isNullOrEmpty()) {
                        if (pageIndex > 1) {
                            pageIndex--
                        }
                    } else {
                        records.addAll(bean!!.records!!)
                    }
                    // Posts the same mutable list each time, so observers receive one instance
                    // that keeps growing.
                    recordsLiveData.value = records
                }
            })
    }

    fun loadNextPage() {
        pageIndex++
        loadRecords()
    }

    fun refresh() {
        pageIndex = 1
        loadGeneration++
        loadRecords()
    }

    fun loadRedPacketRecord() {
        Net.getInstanceLazy().createService(AccountApi::class.java).getRedPacketRecordDetail()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<RedPacketRecordBean>>(view) {
                override fun onSuccess(t: BaseNetBean<RedPacketRecordBean>) {
                    redPacketLiveData.value = t.data
                }
            })
    }
}
