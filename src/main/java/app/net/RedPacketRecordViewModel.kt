/*
 * Loads red packet records page by page from WalletApi3, plus a total amount. Pages accumulate in
 * records and are published through recordsLiveData and totalAmountLiveData. userId and walletType
 * are read on every request. refreshRecords restarts at page 1, and loadNextPage fetches each
 * further page. Type 7004 selects one pair of endpoints, and any other value selects the other
 * pair.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.RedPacketRecord
import com.draneria.xxw.snas.bean.TotalAmountBean
import com.draneria.xxw.snas.util.WalletEnum

class RedPacketRecordViewModel : BaseViewModel() {
    var walletType: WalletEnum? = null
    var userId: String? = null
    /**
     * Record count the server reported in the last successful response, or 0 when data is absent.
     */
    var total = 0
    val pageSize = 20
    var currentPage = 1
    val records: MutableList<RedPacketRecord> = ArrayList()

    val recordsLiveData = MutableLiveData<List<RedPacketRecord>>()
    val totalAmountLiveData = MutableLiveData<String>()

    private fun fetchRecords(type: Int, page: Int) {
        val call = if (type == 7004) {
            WalletApi3.getRedPacketRecordsPage(userId, page, pageSize, walletType)
        } else {
            WalletApi3.getRedPacketRecords(userId, page, pageSize, walletType)
        }
        call.compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<RedPacketRecord>>>(view) {
                override fun onSuccess(t: BaseNetBean<PageBean<RedPacketRecord>>) {
                    view.hideLoading()
                    // Page 1 replaces the list instead of appending to it, so a refresh does not
                    // duplicate earlier rows.
                    if (page == 1) {
                        records.clear()
                    }
                    t.data?.let {
                        if (!it.records.isNullOrEmpty()) {
                            records.addAll(it.records)
                        }
                        // The page number from the server overrides the local counter.
                        currentPage = it.current
                    }
                    total = t.data?.total ?: 0
                    recordsLiveData.value = records
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (page == 1) {
                        records.clear()
                    }
                    // Rolls back the increment made by loadNextPage. If the request for page 3
                    // fails, currentPage goes from 3 back to 2, so the next call asks for page 3
                    // again.
                    if (currentPage > 1) {
                        currentPage--
                    }
                    recordsLiveData.value = records
                }
            })
    }

    private fun fetchTotalAmount(type: Int) {
        val call = if (type == 7004) {
            WalletApi3.getTotalAmount(walletType, userId)
        } else {
            WalletApi3.getTotalIncome(walletType, userId)
        }
        call.compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<TotalAmountBean>>(view) {
            override fun onSuccess(t: BaseNetBean<TotalAmountBean>) {
                totalAmountLiveData.value = t.data?.totalAmount
            }
        })
    }

    fun refreshRecords(type: Int) {
        currentPage = 1
        fetchRecords(type, currentPage)
        fetchTotalAmount(type)
    }

    /**
     * Increments before fetching, and fetchRecords undoes the increment on error.
     */
    fun loadNextPage(type: Int) {
        currentPage++
        fetchRecords(type, currentPage)
    }
}
