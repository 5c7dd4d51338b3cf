/*
 * Implements ContactSource by delegating to GroupRepository and FriendApi2. It maps each response
 * to its data field cast to the expected table type.
 */
package app.net

import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.BaseNetBean
import io.reactivex.Single

class ContactRepository : ContactSource {

    companion object {
        /**
         * If data is not of the target type, the cast throws. map then delivers that throw as an
         * error of the returned Single instead of a value.
         */
        @JvmStatic
        fun extractFriendInfo(bean: BaseNetBean<*>) = bean.data as FriendInfo

        @JvmStatic
        fun extractGroup(bean: BaseNetBean<*>) = bean.data as Group

        @JvmStatic
        fun extractGroupMember(bean: BaseNetBean<*>) = bean.data as GroupMember
    }

    override fun getGroupMember(groupId: String, userId: String): Single<GroupMember> =
        GroupRepository.getGroupMember(groupId, userId).map(::extractGroupMember)

    override fun queryGroup(groupId: String): Single<Group> =
        GroupRepository.queryByGroupId(groupId).map(::extractGroup)

    override fun queryFriend(userId: String): Single<FriendInfo> =
        FriendApi2.fetchAndSaveFriend(userId).map(::extractFriendInfo)

}
