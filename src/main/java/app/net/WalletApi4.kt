/*
 * Retrofit interface for the square and gift calls: each method POSTs to a path relative to the
 * service base URL and returns an RxJava Single of the server's BaseNetBean wrapper. Paging,
 * adding and amount subtraction send a map as the request body.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.SquareGiftBean
import com.draneria.xxw.snas.bean.SquareInfoBean
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

/**
 * Keeps Map<String, Any> free of Kotlin's declaration-site wildcards, so Retrofit sees plain
 * parameter types.
 */
@JvmSuppressWildcards
interface WalletApi4 {
    @POST("userLoveSquare/squareInfoPage")
    fun getSquareInfoPage(@Body body: Map<String, Any>): Single<BaseNetBean<PageBean<SquareInfoBean>>>

    @POST("userLoveSquare/addUserLoveSquareInfo")
    fun addSquareInfo(@Body body: Map<String, Any>) : Single<BaseNetBean<Any>>

    @POST("chatGigtInfo/getListChatGiftInfo")
    fun getGiftList(): Single<BaseNetBean<List<SquareGiftBean>>>

    @POST("chatGigtInfo/getSquareMethoditemList")
    fun getPayTypeList(): Single<BaseNetBean<List<NewPayTypeBean>>>

    @POST("chatGigtInfo/chatGiftInfoSubtractAmount")
    fun subtractGiftAmount(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
}
