package app.net

import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember

/**
 * The remote source of groups, group members and friends that CacheModel loads on a cache miss
 * (ContactRepository fetches them from the backend).
 */
interface ContactSource {
    fun getGroupMember(groupId: String, userId: String): NetRequest<GroupMember>

    fun queryGroup(groupId: String): NetRequest<Group>

    fun queryFriend(userId: String): NetRequest<FriendInfo>
}
