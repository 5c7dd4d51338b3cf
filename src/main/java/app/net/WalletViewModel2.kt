/*
 * Fetches wallet data through WalletApi2 services and publishes each result on a LiveData field
 * for observers. The two balance-tick loaders share pageIndex, tickGeneration and the balanceTicks
 * buffer. A reset from either loader makes any request still in flight from before it stale, and
 * stale callbacks are ignored. Each loader advances pageIndex before its request and steps it back
 * on an error or an empty page, so the next call asks for the same page again. Coupon exchange and
 * payment show a loading indicator before their call and hide it in both callbacks.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BalanceTickBean
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.RechargeAmountBean
import com.draneria.xxw.snas.bean.TickExchangeSuccessBean
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.bean.WalletType
import com.draneria.xxw.snas.util.ConfigCache

/**
 * 钱包视图模型
 */
class WalletViewModel2 : BaseViewModel() {
    /**
     * Records collected across pages. This same mutable list instance is posted to
     * balanceTicksLiveData, so observers hold a reference to it rather than a snapshot.
     */
    private val balanceTicks: MutableList<BalanceTickBean> = ArrayList()
    val balanceTicksLiveData = MutableLiveData<List<BalanceTickBean>?>()
    val rechargeAmounts = MutableLiveData<List<RechargeAmountBean>?>()
    val walletList = MutableLiveData<List<Wallet>?>()
    val balanceTickResult = MutableLiveData<BalanceTickBean?>()
    val exchangeResult = MutableLiveData<TickExchangeSuccessBean?>()
    /**
     * The 1-based page most recently requested by either tick loader.
     */
    private var pageIndex = 1
    private val pageSize = 20
    /**
     * Incremented on each reset. Callbacks compare the value they captured with it to detect that
     * a newer reset has happened.
     */
    private var tickGeneration = 0

    fun loadRechargeAmounts() {
        Net.instance.createService(WalletApi2::class.java)
            .rechargeAmounts()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<Int>>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A failure posts null, the same value a success with no data produces.
                    rechargeAmounts.value = null
                }

                override fun onSuccess(t: BaseNetBean<List<Int>>) {
                    rechargeAmounts.value = t.data?.map { RechargeAmountBean(it) }
                }
            })
    }

    fun loadBalanceTicks(reset: Boolean, status: Int? = null) {
        // Example: with pageIndex 3 and reset false, page 4 is requested. If that page fails or
        // comes back empty, pageIndex returns to 3.
        pageIndex = if (reset) 1 else pageIndex + 1
        if (reset) tickGeneration++
        val generation = tickGeneration
        Net.instance.createService(WalletApi2::class.java)
            .getBalanceTicks(
                mapOf(
                    "pageIndex" to pageIndex,
                    "pageSize" to pageSize,
                    "status" to status
                )
            )
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<BalanceTickBean>>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A stale error must not roll back a counter that a newer reset has already
                    // set to 1.
                    if (generation != tickGeneration) return
                    if (pageIndex > 1) pageIndex--
                }

                override fun onSuccess(t: BaseNetBean<PageBean<BalanceTickBean>>) {
                    // A result from before the latest reset is dropped.
                    if (generation != tickGeneration) return
                    // The buffer is cleared only when page 1 arrives, so earlier items stay
                    // visible until the replacement data is in.
                    if (pageIndex == 1) {
                        balanceTicks.clear()
                    }
                    val list = t.data?.records
                    // A null or empty page means no more data, so the counter is stepped back to
                    // allow a retry of that page.
                    if (list.isNullOrEmpty()) {
                        if (pageIndex > 1) {
                            pageIndex--
                        }
                    } else {
                        balanceTicks.addAll(list)
                    }
                    // Posted even when nothing was added, so observers are notified that the load
                    // finished.
                    balanceTicksLiveData.value = balanceTicks
                }
            })
    }

    fun loadWallets() {
        Net.instance.createService(WalletApi2::class.java)
            .getWallets(mapOf())
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<Wallet>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<Wallet>>) {
                    // 将lastWalletType对应的钱包置为首个
                    val list = t.data?.toMutableList() ?: return
                    list.also {
                        val index =
                            it.indexOfFirst { wallet -> wallet.walletType == ConfigCache.instance.lastWalletType }
                        // An index of 0 (already first) or -1 (no match) leaves the order
                        // unchanged. Example: with [A, B, C] and C matching, the list becomes [C,
                        // A, B].
                        if (index > 0) {
                            val wallet = it.removeAt(index)
                            it.add(0, wallet)
                        }
                    }
                    // 过滤掉walletType为1的钱包
                    val filterList = list.filter { it.walletType != WalletType.XXW.code }
                    walletList.value = filterList.toMutableList()
                }
            })
    }

    /**
     * Shares pageIndex, tickGeneration and the buffer with loadBalanceTicks. Calling the two
     * loaders alternately without a reset continues one page counter across different endpoints.
     */
    fun loadBalanceTicksByStatus(reset: Boolean, status: Int) {
        pageIndex = if (reset) 1 else pageIndex + 1
        if (reset) tickGeneration++
        val generation = tickGeneration
        Net.instance.createService(WalletApi2::class.java)
            .getBalanceTicksByStatus(
                mapOf(
                    "pageIndex" to pageIndex,
                    "pageSize" to pageSize,
                    "status" to status
                )
            )
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<BalanceTickBean>>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (generation != tickGeneration) return
                    if (pageIndex > 1) pageIndex--
                }

                override fun onSuccess(t: BaseNetBean<PageBean<BalanceTickBean>>) {
                    if (generation != tickGeneration) return
                    if (pageIndex == 1) {
                        balanceTicks.clear()
                    }
                    val list = t.data?.records
                    if (list.isNullOrEmpty()) {
                        if (pageIndex > 1) {
                            pageIndex--
                        }
                    } else {
                        balanceTicks.addAll(list)
                    }
                    balanceTicksLiveData.value = balanceTicks
                }
            })
    }

    /**
     * 兑换券
     * @param couponCode 券编码
     */
    fun exchangeCoupon(couponCode: String) {
        // The indicator is shown before the request, and each callback below hides it again.
        view.showLoading()

        Net.instance.createService(WalletApi2::class.java)
            .exchangeCoupon(mapOf("couponCode" to couponCode))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<TickExchangeSuccessBean>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hideLoading()
                }

                override fun onSuccess(t: BaseNetBean<TickExchangeSuccessBean>) {
                    view.hideLoading()
                    // A success without data hides the indicator but leaves exchangeResult
                    // unchanged, so observers receive no update.
                    t.data?.also {
                        exchangeResult.value = it
                    }
                }
            })
    }

    /**
     * 支付
     * @param amount 支付金额
     * @param password 支付密码
     * @param source 支付来源
     */
    fun pay(amount: Double, password: String, source: Int) {
        view.showLoading()
        // The amount is sent as a Double under the key "amt", together with the password and
        // source.
        Net.instance.createService(WalletApi2::class.java)
            .postPay(
                mapOf(
                    "amt" to amount,
                    "password" to password,
                    "source" to source
                )
            )
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BalanceTickBean>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hideLoading()
                }

                override fun onSuccess(t: BaseNetBean<BalanceTickBean>) {
                    view.hideLoading()
                    // As in exchangeCoupon, null data leaves balanceTickResult untouched.
                    t.data?.also {
                        balanceTickResult.value = it
                    }
                }
            })

    }
}
