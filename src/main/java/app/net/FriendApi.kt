package app.net

import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.IsNeedAuthBean
import com.draneria.xxw.snas.bean.OrderCommit
import com.draneria.xxw.snas.bean.SearchUserBean
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

/**
 * Retrofit service of the friend endpoints (paths under friend/), all POST with a map body, as FriendApi2,
 * SearchUserViewModel, OrderViewModel and MyWalletViewModel call them.
 */
interface FriendApi {

    //好友列表
    @POST("friend/getFriendList")
    fun fetchFriendList(): Single<BaseNetBean<List<FriendInfo>>>

    //某时间后变动的好友
    @POST("friend/getFriendListByTime")
    fun fetchFriendListByTime(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<List<FriendInfo>>>

    //好友信息(可带群)
    @POST("friend/getGroupFriend")
    fun fetchGroupFriend(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<FriendInfo>>

    @POST("friend/getFriend")
    fun fetchFriend(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<FriendInfo>>

    // Taking the user off the blacklist (its one caller, FriendDetailVM.removeFromBlacklist, via FriendApi2.removeFromBlacklist).
    @POST("friend/removeBlack")
    fun removeBlack(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<FriendInfo>>

    // Putting the user on the blacklist (its one caller, FriendDetailVM.addToBlacklist, via FriendApi2.addToBlacklist).
    @POST("friend/addBlack")
    fun addBlack(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<FriendInfo>>

    // Agreeing to the user's pending friend request, answered with the user's profile (its callers, FriendViewModel.agreeFriendApply
    // and HelpNotifyVH.acceptFriendRequest via FriendApi2.acceptFriend, agree; FriendAddViewModel calls it after its own request).
    @POST("friend/acceptFriend")
    fun acceptFriend(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<FriendInfo>>

    //默认好友(客服)
    @POST("friend/getDefaultFriend")
    fun fetchDefaultFriend(): Single<BaseNetBean<FriendInfo>>

    //搜索用户
    @POST("friend/search")
    fun search(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<List<SearchUserBean>>>

    //申请添加好友
    @POST("friend/addFriendRequest")
    fun addFriendRequest(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<IsNeedAuthBean>>

    //同意好友申请
    @POST("friend/acceptFriend")
    fun fetchAcceptFriend(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    //好友状态(拉黑 2, 移出黑名单 1, 拒绝申请 0)
    @POST("friend/updateFriendStatus")
    fun updateFriendStatus(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("friend/updateRemark")
    fun updateRemarkRemote(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("friend/changeRemark")
    fun changeRemarkRemote(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<FriendInfo>>

    //消息免打扰
    @POST("friend/updateReceiveTip")
    fun updateReceiveTip(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<FriendInfo>>

    @POST("friend/deleteFriend")
    fun deleteFriendRemote(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("friend/removeFriend")
    fun removeFriendRemote(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    //双向撤回申请/应答
    @POST("friend/requestRecall")
    fun requestRecallRemote(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("friend/recallAck")
    fun recallAckRemote(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    //消息自毁
    @POST("friend/updateCacheState")
    fun updateCacheStateRemote(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("friend/updateCacheStateAndTime")
    fun updateCacheStateAndTimeRemote(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    //群发消息
    @POST("friend/sendMessage")
    fun sendMessage(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    //复制好友(下单)
    @POST("friend/inviteFriends")
    fun inviteFriends(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<OrderCommit>>

    @POST("friend/isFriend")
    fun isFriend(): Single<BaseNetBean<Boolean>>
}
