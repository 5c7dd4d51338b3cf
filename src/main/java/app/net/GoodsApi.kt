/*
 * Declares the Retrofit endpoints of a shopping service: catalogue pages and searches, commodity
 * details and postings, favourites, orders and their payment, logistics, user addresses and
 * payment methods. Retrofit generates the implementation, and each method returns an RxJava Single
 * that emits the decoded BaseNetBean wrapper or an error. These Singles are cold, so each
 * subscription sends a new HTTP request. Callers build request bodies as plain maps, so field
 * names and value types are checked only by the server.
 */
package app.net

import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.xxw.snas.bean.BrowsingHistoryVo
import com.draneria.xxw.snas.bean.Goods
import com.draneria.xxw.snas.bean.GoodsCategory
import com.draneria.xxw.snas.bean.GoodsDetail
import com.draneria.xxw.snas.bean.GoodsOrder
import com.draneria.xxw.snas.bean.GoodsPageData
import com.draneria.xxw.snas.bean.LogisticsInfo
import com.draneria.xxw.snas.bean.MeInfoCount
import com.draneria.xxw.snas.bean.OrderBean
import com.draneria.xxw.snas.bean.OrderDetail
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.PurchaseOrder
import com.draneria.xxw.snas.bean.StoreAddress
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

/**
 * Every call is a POST with a String-keyed map body. The Single return type needs a matching
 * call adapter on the Retrofit instance.
 */
@JvmSuppressWildcards
interface GoodsApi {
    @POST("commodity/getCategoriesPageList")
    fun getCategoriesPage(@Body json: Map<String, Any>): Single<BaseNetBean<PageBean<Goods>>>

    @POST("receivingOrder/delReceivingOrder")
    fun deleteReceivingOrder(@Body json: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("receivingOrder/logistic/info")
    fun getLogisticsInfo(@Body json: Map<String, Any>): Single<BaseNetBean<LogisticsInfo>>

    /**
     * The data field comes back as a raw String for the caller to parse, and getLogisticsCompany
     * does the same.
     */
    @POST("user/order/list")
    fun getUserOrderList(@Body json: Map<String, Any>): Single<BaseNetBean<String>>

    /**
     * Takes and returns the same types as payPurchaseOrder, but under a separate path.
     */
    @POST("receivingOrder/third/payPurchaseOrder/app")
    fun payThirdPurchaseOrder(@Body json: Map<String, Any>): Single<BaseNetBean<OrderBean>>

    /**
     * Sends a POST with no request body, as do the other methods here that take no parameters.
     */
    @POST("commodity/getCount")
    fun getCount(): Single<BaseNetBean<MeInfoCount>>

    /**
     * Map values may be null here and in getHome; whether null entries are sent or dropped depends
     * on the body converter configured on Retrofit.
     */
    @POST("commodity/condition")
    fun queryCommodityCondition(@Body json: Map<String, Any?>): Single<BaseNetBean<PageBean<Goods>>>

    @POST("receivingOrder/logistic/company")
    fun getLogisticsCompany(@Body json: Map<String, Any>): Single<BaseNetBean<String>>

    @POST("mall/mallAddFriend")
    fun addMallFriend(@Body json: Map<String, Any>): Single<BaseNetBean<FriendInfo>>


    @POST("receivingOrder/myCommodityOrder")
    fun getMyCommodityOrders(@Body json: Map<String, Any>): Single<BaseNetBean<PageBean<GoodsOrder>>>

    /**
     * The response is decoded as a PageBean of Goods, the same shape as the listing calls.
     */
    @POST("commodity/postAnItem")
    fun postItem(@Body json: Map<String, Any>): Single<BaseNetBean<PageBean<Goods>>>

    @POST("receivingOrder/orderDetails")
    fun getOrderDetails(@Body json: Map<String, Any>): Single<BaseNetBean<OrderDetail>>

    @POST("commodity/saveMallFavorite")
    fun saveMallFavorite(@Body json: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("receivingOrder/purchaseOrder")
    fun getPurchaseOrder(@Body json: Map<String, Any>): Single<BaseNetBean<PurchaseOrder>>

    @POST("receivingOrder/payPurchaseOrder")
    fun payPurchaseOrder(@Body json: Map<String, Any>): Single<BaseNetBean<OrderBean>>

    @POST("receivingOrder/status/change")
    fun changeOrderStatus(@Body json: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("commodity/getCommodityList")
    fun getCommodityList(): Single<BaseNetBean<List<Goods>>>

    @POST("categories/selectByPid")
    fun selectCategoriesByPid(@Body json: Map<String, Any>): Single<BaseNetBean<List<GoodsCategory>>>

    @POST("commodity/home")
    fun getHome(@Body json: Map<String, Any?>): Single<BaseNetBean<GoodsPageData>>

    @POST("commodity/addCommodity")
    fun addCommodity(@Body json: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("commodity/delMallFavorite")
    fun unfavoritesGoods(@Body json: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("commodity/queryLikeCommodityPage")
    fun queryLikeCommodities(@Body json: Map<String, Any>): Single<BaseNetBean<PageBean<Goods>>>

    @POST("commodityDetails/getbyCommodityDetails")
    fun getCommodityDetails(@Body json: Map<String, Any>): Single<BaseNetBean<GoodsDetail>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL, while the other paths stay relative to it.
     */
    @POST("/commodity/history")
    fun getBrowsingHistory(@Body json: Map<String, Any>): Single<BaseNetBean<PageBean<BrowsingHistoryVo>>>

    /**
     * The response type matches getMyCommodityOrders: a page of GoodsOrder.
     */
    @POST("receivingOrder/releaseCommodityOrder")
    fun releaseCommodityOrder(@Body json: Map<String, Any>): Single<BaseNetBean<PageBean<GoodsOrder>>>

    @POST("commodity/delCommodity")
    fun deleteCommodity(@Body json: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("commodity/getCommodity")
    fun getCommodity(@Body json: Map<String, Any>): Single<BaseNetBean<GoodsPageData>>

    @POST("address/getUserAddressList")
    fun getUserAddressList(): Single<BaseNetBean<List<StoreAddress>>>

    @POST("address/getUserAddress")
    fun getUserAddress(): Single<BaseNetBean<StoreAddress>>

    @POST("address/saveUserAddress")
    fun saveUserAddress(@Body json: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("address/updUserAddress")
    fun updateUserAddress(@Body json: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("mallMethoditem/getMallMethoditemList")
    fun getPayTypeList(): Single<BaseNetBean<List<NewPayTypeBean>>>

    @POST("address/delUserAddressReqVo")
    fun deleteUserAddress(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
}
