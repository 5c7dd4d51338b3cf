/*
 * Declares the Retrofit endpoints under the group/, giftGroup/, groupCs/, groupNote/,
 * groupRecord/, groupImgAuth/, groupMember/, regularly/ and top/ paths, and Retrofit generates the
 * implementation from the annotations. Every method sends a POST to a path resolved against the
 * client's base URL. The configured converter writes the map, or redPerPower's single typed
 * object, as the body. Results come back as an RxJava Single of a BaseNetBean wrapper. Nothing is
 * sent until the Single is subscribed, and each subscription sends the request again. The
 * interface holds no state, and nothing in it enforces an order of calls.
 */
package app.net

import com.draneria.im.db.table.ConversationState
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.BugleData
import com.draneria.xxw.snas.bean.GroupAuthInfo
import com.draneria.xxw.snas.bean.GroupBlackInfoBean
import com.draneria.xxw.snas.bean.GroupLevel
import com.draneria.xxw.snas.bean.GroupMemberGrantBean
import com.draneria.xxw.snas.bean.GroupMemberRecord
import com.draneria.xxw.snas.bean.GroupMemberRecordBean
import com.draneria.xxw.snas.bean.GroupMemberRedPer
import com.draneria.xxw.snas.bean.GroupMemberRedPerReq
import com.draneria.xxw.snas.bean.GroupTeam
import com.draneria.xxw.snas.bean.GroupTeamUser
import com.draneria.xxw.snas.bean.RegularlyBean
import com.draneria.xxw.snas.bean.RouterGroup
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

/**
 * Without this, Kotlin would put wildcards such as Map<String, ? extends Object> into the Java
 * signatures. Retrofit rejects parameter types that contain wildcards when it builds each method.
 */
@JvmSuppressWildcards
interface GroupApi {

    //添加置顶信息
    @POST("top/addTop")
    fun addTop(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //获取群里自己的信息
    @POST("group/getGroupUserDetails")
    fun getGroupUserDetails(@Body body: Map<String, Any>): Single<BaseNetBean<GroupMember>>

    //修改群禁言
    @POST("group/updateGroupMute")
    fun updateGroupMute(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * The path uses the shortened upd prefix while the method name says update, and only the path
     * string decides the endpoint. The payload is typed Any, so callers get no typed result beyond
     * the wrapper.
     */
    @POST("group/updViewRedPacketAmount")
    fun updateViewRedPacketAmount(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * All parameters travel in the untyped map, so nothing here checks their keys or value types
     * at compile time.
     */
    @POST("group/updateIsAdminOpenSrp")
    fun updateIsAdminOpenSrp(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Together with cancelPickUpRegularly and getPickUpRegularly, this forms the regularly/
     * family, and only the query method returns a typed bean.
     */
    @POST("regularly/groupPickUpRegularly")
    fun groupPickUpRegularly(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Counterpart to groupPickUpRegularly under the same regularly/ prefix, and its success
     * carries no typed data.
     */
    @POST("regularly/cancelPickUpRegularly")
    fun cancelPickUpRegularly(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * The response payload is untyped Any, as it is for showExclusiveRedpacket.
     */
    @POST("group/showRandomRedpacket")
    fun showRandomRedpacket(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Belongs to the groupCs/ family with getAllCsOnline, getCsOnlineStatus and setCsOnlineStatus,
     * and it alone returns a single FriendInfo.
     */
    @POST("groupCs/assignCs")
    fun assignCs(@Body body: Map<String, Any>): Single<BaseNetBean<FriendInfo>>

    /**
     * Sibling of showRandomRedpacket: both take a map, return an untyped result and differ only by
     * path.
     */
    @POST("group/showExclusiveRedpacket")
    fun showExclusiveRedpacket(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Returns a RouterGroup rather than the Group type used by getGroup and createGroup, so the
     * two results are not interchangeable.
     */
    @POST("group/queryQrCodeGroupInformation")
    fun queryQrCodeGroupInformation(@Body body: Map<String, Any>): Single<BaseNetBean<RouterGroup>>


    /**
     * The read side of the regularly/ family, decoded into RegularlyBean by the converter.
     */
    @POST("regularly/getPickUpRegularly")
    fun getPickUpRegularly(@Body body: Map<String, Any>): Single<BaseNetBean<RegularlyBean>>

    //普通红包参数获取
    @POST("group/getRedPacketParameters")
    fun getRedPacketParameters(@Body body: Map<String, Any>): Single<BaseNetBean<Map<String, String>>>

    //设置群快讯
    @POST("groupNote/setUpGroupNote")
    fun setUpGroupNote(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //获取礼物群列表
    @POST("giftGroup/queryListGroup")
    fun queryGiftGroupList(@Body body: Map<String, Any>): Single<BaseNetBean<List<GroupTeam>>>

    //克隆群
    @POST("group/clone")
    fun cloneGroup(@Body body: Map<String, Any>): Single<BaseNetBean<String>>

    //获取群被拉黑信息
    @POST("group/getGroupBanInfo")
    fun getGroupBanInfo(@Body body: Map<String, Any>): Single<BaseNetBean<GroupBlackInfoBean>>

    //批量禁止红包
    @POST("group/batchProhibitedRedpacket")
    fun batchProhibitedRedpacket(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Returns the same GroupTeamUser element type as getNotJoinedGroupMembers, under the
     * giftGroup/ prefix rather than group/.
     */
    @POST("giftGroup/getGroupMembersById")
    fun getGroupMembersById(@Body body: Map<String, Any>): Single<BaseNetBean<List<GroupTeamUser>>>

    //群转让校验
    @POST("group/verifyTransferGroup")
    fun verifyTransferGroup(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    //获取群的人员变更
    @POST("groupRecord/groupMemberRecordListPage")
    fun groupMemberRecordListPage(@Body body: Map<String, Any>): Single<BaseNetBean<GroupMemberRecordBean>>

    //编辑群昵称
    @POST("group/updateShowGorupNikeName")
    fun updateShowGroupNikeName(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //获取黑板信息
    @POST("groupNote/getByGroupNote")
    fun getByGroupNote(@Body body: Map<String, Any>): Single<BaseNetBean<BugleData>>

    //获取群限制人数
    @POST("group/getCommonGroupMembersLimit")
    fun getCommonGroupMembersLimit(): Single<BaseNetBean<Int>>

    //同意群员邀请请求
    @POST("group/agreeMemberJoin")
    fun agreeMemberJoin(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    //入群图片认证获取信息
    @POST("groupImgAuth/getAuthInfo")
    fun getAuthInfo(@Body body: Map<String, Any>): Single<BaseNetBean<GroupAuthInfo>>

    //获取拼手气红包数量金额
    @POST("group/getLuckyRedDefValue")
    fun getLuckyRedDefValue(@Body body: Map<String, Any>): Single<BaseNetBean<Map<String, String>>>

    //禁止红包
    @POST("group/prohibitedRedpacket")
    fun prohibitedRedpacket(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //开关群禁止截屏
    @POST("group/groupScreenshotSwitch")
    fun groupScreenshotSwitch(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //同意用户申请入群
    @POST("group/user/agreeMemberJoin")
    fun agreeUserMemberJoin(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    //修改群昵称
    @POST("group/updGroupMemberMark")
    fun updGroupMemberMark(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //告诉后台刷新缓存
    @POST("group/updateGroupCache")
    fun updateGroupCache(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //修改群名字
    @POST("group/updGroupName")
    fun updGroupName(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //群升级
    @POST("group/groupUpgrade")
    fun groupUpgrade(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //撤回记录追加
    @POST("group/recall/chat/record")
    fun recallChatRecord(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //修改礼物群名称
    @POST("giftGroup/updGroupName")
    fun updateGiftGroupName(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //踢除礼物群成员
    @POST("giftGroup/remGroupMembers")
    fun remGiftGroupMembers(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //查询所有客服是否在线
    @POST("groupCs/getAllCsOnline")
    fun getAllCsOnline(@Body body: Map<String, Any>): Single<BaseNetBean<List<GroupMember>>>

    //发送邀请请求
    @POST("group/joinGroupMembers")
    fun joinGroupMembers(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    //获取群员红包权限
    @POST("groupMember/red/per/member/detail")
    fun groupMemberRedPerDetail(@Body body: Map<String, Any>): Single<BaseNetBean<GroupMemberRedPer>>

    //修改快捷金额与专属红包
    @POST("group/updateGroupSettingAmount")
    fun updateGroupSettingAmount(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //废弃普通设置
    @POST("group/delRedPacketParameters")
    fun delRedPacketParameters(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //截屏后发送消息
    @POST("group/groupScreenshotSwitchNotice")
    fun groupScreenshotSwitchNotice(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //获取礼物群成员(不在群内)
    @POST("giftGroup/getNotJoinedGroupMembers")
    fun getNotJoinedGroupMembers(@Body body: Map<String, Any>): Single<BaseNetBean<List<GroupTeamUser>>>

    //设置群聊模式
    @POST("group/updGroupJoinType")
    fun updGroupJoinType(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //更新群成员禁言
    @POST("group/updGrouoMemberMuteStateTime")
    fun updateGroupMemberMuteStateTime(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //编辑群员权限
    @POST("group/groupMemberClonePer")
    fun groupMemberClonePer(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //解散礼物群
    @POST("giftGroup/dismissGroup")
    fun dismissGiftGroup(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //修改拼手气默认值
    @POST("group/setLuckyRedDefValue")
    fun setLuckyRedDefValue(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    //查询群客服状态
    @POST("groupCs/getCsOnlineStatus")
    fun getCsOnlineStatus(@Body body: Map<String, Any>): Single<BaseNetBean<Boolean>>

    // 获取礼物群信息
    @POST("giftGroup/getGroupInfo/common")
    fun getGiftGroupInfo(@Body body: Map<String, Any>): Single<BaseNetBean<GroupTeam>>

    /**
     * The read side of the top/ family with addTop, delTop and updateTopSort, and its entries
     * decode as ConversationState.
     */
    @POST("top/queryListTop")
    fun queryListTop(@Body body: Map<String, Any>): Single<BaseNetBean<List<ConversationState>>>

    @POST("group/queryListGroup")
    fun queryGroupList(): Single<BaseNetBean<List<Group>>>

    /**
     * Returns the same Group type as createGroup and as each element of the queryGroupList result.
     */
    @POST("group/getGroup")
    fun getGroup(@Body body: Map<String, Any>): Single<BaseNetBean<Group>>

    /**
     * Part of the giftGroup/ family, and its Map<String, Any> body does not admit null values,
     * unlike joinGroupMembers.
     */
    @POST("giftGroup/addGroupMembers")
    fun addGiftGroupMembers(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * The path is spelled queryGroupLeve and must stay as written to reach its endpoint. The list
     * is declared nullable, so a successful wrapper may carry null instead of an empty list.
     */
    @POST("group/queryGroupLeve")
    fun queryGroupLevel(): Single<BaseNetBean<List<GroupLevel>?>>

    /**
     * A gift-group path whose success carries no typed data.
     */
    @POST("giftGroup/setGroupLeader")
    fun setGiftGroupLeader(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Returns the same GroupMember type that getGroupUserDetails yields for one member and
     * getAllCsOnline yields as a list.
     */
    @POST("group/getGroupMembers")
    fun getGroupMembers(@Body body: Map<String, Any>): Single<BaseNetBean<List<GroupMember>>>

    //更新客服在线状态
    @POST("groupCs/setCsOnlineStatus")
    fun setCsOnlineStatus(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Separate from updLuckyRedCountSwitch. The two paths differ only in the word before Switch,
     * so mixing them up sends the request to the other endpoint.
     */
    @POST("group/updLuckyRedPacketSwitch")
    fun updLuckyRedPacketSwitch(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //修改优先级
    @POST("top/updateTopSort")
    fun updateTopSort(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Takes a map body and returns an untyped success payload, like the other group/ update
     * endpoints.
     */
    @POST("group/updateSendExclusiveAlipayRedpacket")
    fun updateSendExclusiveAlipayRedpacket(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //获取群服务单价
    @POST("group/clonePrice")
    fun clonePrice(): Single<BaseNetBean<String>>

    /**
     * The change goes only to the server here, and nothing in this interface updates local
     * storage.
     */
    @POST("group/updGroupDoNotDisturb")
    fun updGroupDoNotDisturb(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("group/setGroupMembersRoleBatch")
    fun setGroupMembersRoleBatch(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * quitGroup and dismissGroup use separate paths with the same untyped result shape.
     */
    @POST("group/quitGroup")
    fun quitGroup(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    // 更新群主邀请码
    @POST("group/updateGroupNumberSwitch")
    fun updateGroupNumberSwitch(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * dismissGiftGroup uses the same path tail under giftGroup/, so the prefix alone selects which
     * endpoint is reached.
     */
    @POST("group/dismissGroup")
    fun dismissGroup(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Part of the groupMember/red/per/ family with groupMemberRedPerDetail and redPerPower, and
     * this one returns a list of GroupMemberGrantBean.
     */
    @POST("groupMember/red/per/list")
    fun listRedPerGrant(@Body body: Map<String, Any>): Single<BaseNetBean<List<GroupMemberGrantBean>>>

    @POST("group/groupMemberProtection")
    fun groupMemberProtection(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Separate from verifyTransferGroup, whose body admits null values, while this body type does
     * not.
     */
    @POST("group/transferGroup")
    fun transferGroup(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //生成入群验证二维码
    @POST("groupImgAuth/generateAuthInfo")
    fun generateAuthInfo(@Body body: Map<String, Any>): Single<BaseNetBean<GroupAuthInfo>>

    //踢除群成员
    @POST("group/remGroupMembers")
    fun remGroupMembers(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //获取自己群内的角色
    @POST("group/getGroupMemberType")
    fun getGroupMemberType(@Body body: Map<String, Any>): Single<BaseNetBean<GroupMemberRecord>>

    //停止发布群公告
    @POST("groupNote/stopGroupNote")
    fun stopGroupNote(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //邀请加入群
    @POST("group/joinGroupMember")
    fun joinGroupMember(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //设置红包默认是否开启
    @POST("group/setRedDefaultSwitch")
    fun setRedDefaultSwitch(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * The path is spelled updViewUnaccalimedRedPacket, unlike the method name, and it must stay as
     * written.
     */
    @POST("group/updViewUnaccalimedRedPacket")
    fun updateViewUnclaimedRedPacket(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //新建礼物群
    @POST("giftGroup/createGroup")
    fun createGiftGroup(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    // 群设置开启查看别人的红包
    @POST("group/updViewRedPacketMessageSwitch")
    fun updViewRedPacketMessageSwitch(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //删除置顶信息
    @POST("top/delTop")
    fun delTop(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //修改群头像
    @POST("group/updGroupHeadUrl")
    fun updGroupHeadUrl(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    // 修改拼手气红包开关
    @POST("group/updLuckyRedCountSwitch")
    fun updLuckyRedCountSwitch(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Unlike most writes here, creation returns a typed Group payload.
     */
    @POST("group/createGroup")
    fun createGroup(@Body body: Map<String, Any>): Single<BaseNetBean<Group>>

    // 更新群二维码
    @POST("group/updateGroupQRCode")
    fun updateGroupQRCode(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    // 是否需要审核
    @POST("group/editNeedAuth")
    fun editNeedAuth(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //设置群员红包权限
    @POST("groupMember/red/per/power")
    fun redPerPower(@Body body: GroupMemberRedPerReq): Single<BaseNetBean<Any>>

    // 更新群内服务设置
    @POST("group/updGroupCustomerServiceSwitch")
    fun updGroupCustomerServiceSwitch(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    //撤回时长
    @POST("group/editMsgBackSwitch")
    fun editMsgBackSwitch(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>

    // GroupRepository's requests that no other interface declares (paths after their names)
    @POST("group/getInviteRecord")
    fun getInviteRecord(@Body body: Map<String, Any>): Single<BaseNetBean<GroupMemberRecord>>
    @POST("group/getApplyCount")
    fun getApplyCount(): Single<BaseNetBean<Int>>
    @POST("group/updateListingStatus")
    fun updateListingStatus(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    /**
     * Unlike the other writes in this block, success carries a String payload.
     */
    @POST("group/updateSortOrder")
    fun updateSortOrder(@Body body: Map<String, Any>): Single<BaseNetBean<String>>
    @POST("group/syncSelfMember")
    fun syncSelfMember(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    @POST("group/removeGroupRecord")
    fun removeGroupRecord(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    @POST("group/openBlueWall")
    fun openBlueWall(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    @POST("group/updateGroupStatus")
    fun updateGroupStatus(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    @POST("group/setOneYuanPost")
    fun setOneYuanPost(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    @POST("group/setGroupLikeCache")
    fun setGroupLikeCache(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    @POST("group/setNewMemberSilence")
    fun setNewMemberSilence(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    /**
     * resetGroupSetting and clearGroupSetting are separate endpoints with an identical shape, and
     * the interface does not define how they differ.
     */
    @POST("group/resetGroupSetting")
    fun resetGroupSetting(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    @POST("group/clearGroupSetting")
    fun clearGroupSetting(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    @POST("group/markGroupRead")
    fun markGroupRead(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    /**
     * enableCachedDataSecrecy and enableDataSecrecy are distinct paths with identical request and
     * result types.
     */
    @POST("group/enableCachedDataSecrecy")
    fun enableCachedDataSecrecy(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    @POST("group/enableDataSecrecy")
    fun enableDataSecrecy(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    /**
     * The method name adds AsAdmin, but the path is group/setReceiveTicketMessage, and only the
     * path reaches the server.
     */
    @POST("group/setReceiveTicketMessage")
    fun setReceiveTicketMessageAsAdmin(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
}
