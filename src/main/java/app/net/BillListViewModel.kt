/*
 * Loads the paged bill list for the current wallet type and publishes each page through LiveData.
 * setWalletType must run before reload or nextPage, because it picks the wallet and fills the
 * lateinit queryDate. The new pay and Alipay wallets query by month and post NewPayBillBean pages,
 * the SXY wallet queries one day and posts BillBean pages, and any other type loads nothing.
 * currentPage moves up before a request, moves back on failure and is replaced by the page number
 * the server reports on success.
 */
package app.net

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.xxw.snas.bean.BillBean
import com.draneria.xxw.snas.bean.NewPayBillBean
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.util.WalletEnum
import java.text.SimpleDateFormat
import java.util.Date

class BillListViewModel : BaseViewModel() {
    val billLiveData = MutableLiveData<PageBean<BillBean>>()
    val newPayBillLiveData = MutableLiveData<PageBean<NewPayBillBean>>()
    val pageSize = 20
    var currentPage = 1
    /**
     * Defaults to SXY, so a load before setWalletType takes the daily path.
     */
    private var walletType = WalletEnum.WALLET_SXY
    lateinit var queryDate : String

    fun nextPage() {
        currentPage++
        loadBills()
    }

    fun setWalletType(type: WalletEnum) {
        walletType = type
        when (type) {
            WalletEnum.WALLET_NEW_PAY, WalletEnum.WALLET_ALIPAY -> {
                // Month wallets need text that the yyyy-MM parser in loadBills accepts.
                queryDate = TimeUtil.getYMFormat().format(Date())
            }
            WalletEnum.WALLET_SXY -> {
                queryDate = TimeUtil.getYMDFormat().format(Date())
            }
            else -> {
                // Other types get an empty date, and loadBills skips them.
                queryDate = ""
            }
        }
    }

    fun reload() {
        currentPage = 1
        loadBills()
    }

    @SuppressLint("SimpleDateFormat")
    private fun loadBills() {
        when (walletType) {
            WalletEnum.WALLET_NEW_PAY, WalletEnum.WALLET_ALIPAY -> {
                // queryDate is parsed to the epoch millis of the first moment of that month in the
                // default time zone.
                SimpleDateFormat("yyyy-MM").let {
                    // 按月查询账单
                    WalletApi3.getBillsByMonth(currentPage, pageSize, it.parse(queryDate).time, walletType.id)
                        .bindToLifecycle(lifecycleProvider)
                        .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<NewPayBillBean>>>(loadingController) {
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                // Undo the increment from nextPage so that the same page is
                                // requested next time; page 1 is never lowered.
                                if (currentPage > 1) {
                                    currentPage--
                                }
                            }

                            override fun onSuccess(t: BaseNetBean<PageBean<NewPayBillBean>>) {
                                loadingController.hideLoading()
                                t.data?.let {
                                    // The server's page number replaces the local count.
                                    currentPage = it.current
                                    newPayBillLiveData.value = it
                                }
                            }
                        })
                }

            }
            // The day is sent as a range from its first second to its last.
            WalletEnum.WALLET_SXY -> {
                // 按日查询账单
                WalletApi3.getBills(currentPage, pageSize, "$queryDate 00:00:00", "$queryDate 23:59:59")
                    .bindToLifecycle(lifecycleProvider)
                    .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<BillBean>>>(loadingController) {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            if (currentPage > 1) {
                                currentPage--
                            }
                        }

                        override fun onSuccess(t: BaseNetBean<PageBean<BillBean>>) {
                            loadingController.hideLoading()
                            t.data?.let {
                                currentPage = it.current
                                billLiveData.value = it
                            }
                        }
                    })
            }

            else -> {}
        }

    }
}
