/*
 * Loads wallet data through WalletApi2 and publishes it on LiveData: paged transaction records,
 * one record's detail, the first wallet of a type, and an auth result. Paging keeps an accumulated
 * list and a page index. refresh resets to page 1 and bumps a generation counter. nextPage moves
 * the index forward before loading. A failed or empty page steps the index back, so the next call
 * asks for the same page again.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.bean.WalletRecordBean
import com.draneria.xxw.snas.bean.WalletRecordDetailBean
import com.draneria.xxw.snas.bean.YinShengAuthBean

class WalletViewModel4 : BaseViewModel() {
    private val records: MutableList<WalletRecordBean> = mutableListOf()
    val recordsLiveData = MutableLiveData<List<WalletRecordBean>>()
    val detailLiveData = MutableLiveData<WalletRecordDetailBean>()
    val walletLiveData = MutableLiveData<Wallet>()
    val authLiveData = MutableLiveData<YinShengAuthBean>()
    private var pageIndex = 1
    // Bumped by every refresh, so that answers to loads started before it are dropped.
    private var loadGeneration = 0
    private val pageSize = 20

    /**
     * Both filters may be null and go into the query map as they are, together with the current
     * page.
     */
    private fun loadRecords(walletType: Int? = null, direction: Int? = null) {
        // Captured now and compared in the callbacks to detect a refresh that happened in between.
        val generation = loadGeneration
        Net.getInstanceLazy().createService(WalletApi2::class.java).getWalletRecords(
            mapOf(
                "walletType" to walletType, "direction" to direction,
                "pageIndex" to pageIndex, "pageSize" to pageSize
            )
        ).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<WalletRecordBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<PageBean<WalletRecordBean>>) {
                    if (generation != loadGeneration) return
                    // Page 1 replaces the list instead of adding to it.
                    if (pageIndex == 1) records.clear()
                    val data = t.data?.records
                    if (data.isNullOrEmpty()) {
                        // If page 3 comes back empty, pageIndex drops to 2, so the next nextPage
                        // asks for 3 again.
                        if (pageIndex > 1) pageIndex--
                    } else {
                        records.addAll(data)
                    }
                    // Posted even for an empty page, so observers still get an update.
                    recordsLiveData.value = records
                }

                override fun onError(e: Throwable) {
                    // The base handling runs first, so even a stale load is logged and ends the
                    // progress.
                    super.onError(e)
                    if (generation != loadGeneration) return
                    // Steps back only for pages after the first, as on an empty page.
                    if (pageIndex > 1) pageIndex--
                }
            })
    }

    fun loadWallet(walletType: Int) {
        Net.getInstanceLazy().createService(WalletApi2::class.java).getWallets(
            mapOf(
                "walletType" to walletType
            )
        ).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<Wallet>>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Any failure to load the wallet closes the host activity after the base
                    // handling.
                    view.hostActivity.finish()
                }

                override fun onSuccess(t: BaseNetBean<List<Wallet>>) {
                    // Only the first wallet is kept; an empty or missing list posts null.
                    walletLiveData.value = t.data?.firstOrNull()
                }
            })
    }

    fun loadRecordDetail(walletRecordId: String? = null) {
        Net.getInstanceLazy().createService(WalletApi2::class.java).getWalletRecordDetail(
            mapOf(
                "walletRecordId" to walletRecordId
            )
        ).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<WalletRecordDetailBean>>(view) {
                override fun onSuccess(t: BaseNetBean<WalletRecordDetailBean>) {
                    (t.data)?.let {
                        detailLiveData.value = it
                    }
                }
            })
    }

    fun nextPage(walletType: Int? = null, direction: Int? = null) {
        pageIndex++
        loadRecords(walletType, direction)
    }

    fun refresh(walletType: Int? = null, direction: Int? = null) {
        pageIndex = 1
        loadGeneration++
        loadRecords(walletType, direction)
    }

    fun authWallet() {
        view.showProgress("请等待...")
        Net.getInstanceLazy().createService(WalletApi2::class.java).getYinShengAuth()
            .compose(singleTransformer()).subscribe(object :
                BaseNetObserver<BaseNetBean<YinShengAuthBean>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                    // Observers get null on failure, the same as a success that has no data.
                    authLiveData.value = null
                }

                override fun onSuccess(t: BaseNetBean<YinShengAuthBean>) {
                    view.dismissProgress()
                    authLiveData.value = t.data
                }

            })
    }
}
