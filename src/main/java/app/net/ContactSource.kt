package app.net

import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import io.reactivex.Single

/**
 * The remote source of groups, group members and friends that CacheModel loads on a cache miss
 * (ContactRepository fetches them from the backend).
 */
interface ContactSource {
    fun getGroupMember(groupId: String, userId: String): Single<GroupMember>

    fun queryGroup(groupId: String): Single<Group>

    fun queryFriend(userId: String): Single<FriendInfo>
}
