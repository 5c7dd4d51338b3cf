/*
 * Loads a paged order list, the user's own or released orders, into ordersLiveData. refresh starts
 * a new generation at page one and loadMore advances the page; the callbacks drop stale answers
 * and step the page back on an empty or failed result. Deleting an order or changing its status
 * posts that order once the server accepts it.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.GoodsOrder
import com.draneria.xxw.snas.bean.PageBean

class OrderListViewModel : BaseViewModel() {
    private val pageSize = 20
    /**
     * 1-based page sent as current; loadMore raises it before the request, and an empty or failed
     * answer lowers it again.
     */
    private var pageIndex: Int = 1
    // Bumped by every refresh, so that answers to loads started before it are dropped.
    private var loadGeneration = 0
    private val orders: MutableList<GoodsOrder> = mutableListOf()
    val ordersLiveData = MutableLiveData<List<GoodsOrder>>()
    /** 被删除的订单 */
    val deletedOrderLiveData = MutableLiveData<GoodsOrder>()
    /** 订单状态改变 */
    val orderStatusLiveData = MutableLiveData<GoodsOrder>()

    private fun loadOrders(isMyOrders: Boolean) {
        val map = HashMap<String, Any>()
        map["current"] = pageIndex
        map["size"] = pageSize
        // Captured at request time, so if refresh runs before the answer arrives the callbacks
        // ignore it: a load started at generation 0 is dropped once refresh moves the counter to
        // 1.
        val generation = loadGeneration
        val api = Net.getInstanceLazy().createService(GoodsApi::class.java)
        (if (isMyOrders) api.getMyCommodityOrders(map) else api.releaseCommodityOrder(map))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<GoodsOrder>>>(view) {
                override fun onSuccess(response: BaseNetBean<PageBean<GoodsOrder>>) {
                    if (generation != loadGeneration) return
                    if (pageIndex == 1) {
                        orders.clear()
                    }
                    val newOrders = response.data?.records
                    // An empty page undoes the page step: with pageIndex 4 and no records it drops
                    // back to 3, so the next loadMore asks for page 4 again.
                    if (newOrders.isNullOrEmpty()) {
                        if (pageIndex > 1) {
                            --pageIndex
                        }
                    } else {
                        orders.addAll(newOrders)
                    }
                    ordersLiveData.value = orders
                }

                override fun onError(e: Throwable) {
                    if (generation != loadGeneration) return
                    ordersLiveData.value = orders
                    // A failed page keeps the orders already loaded and, like an empty page,
                    // lowers pageIndex unless it is already one.
                    if (pageIndex > 1) {
                        --pageIndex
                    }
                }
            })
    }

    /**
     * 删除订单
     */
    fun deleteOrder(order: GoodsOrder) {
        view.showProgress()
        Net.getInstanceLazy().createService(GoodsApi::class.java)
            .deleteReceivingOrder(mapOf("orderNo" to order.orderNo))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(response: BaseNetBean<Any>) {
                    view.dismissProgress()
                    deletedOrderLiveData.value = order
                }
            })
    }

    /**
     * 更新订单状态
     */
    fun updateOrderStatus(order: GoodsOrder, status: Int) {
        view.showProgress()
        Net.getInstanceLazy().createService(GoodsApi::class.java)
            .changeOrderStatus(mapOf("orderNo" to order.orderNo, "orderStatus" to status))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(response: BaseNetBean<Any>) {
                    view.dismissProgress()
                    // The passed order is changed in place, so any list holding that object also
                    // sees the new status.
                    order.orderStatus = status
                    orderStatusLiveData.value = order
                }
            })
    }

    /**
     * 刷新
     */
    fun refresh(isMyOrders: Boolean) {
        pageIndex = 1
        loadGeneration++
        orders.clear()
        loadOrders(isMyOrders)
    }

    /**
     * 加载更多
     */
    fun loadMore(isMyOrders: Boolean) {
        ++pageIndex
        loadOrders(isMyOrders)
    }
}
