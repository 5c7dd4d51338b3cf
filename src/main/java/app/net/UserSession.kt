/*
 * Process-wide holder for a group-member list and a team-user list. The add methods store the
 * caller's list object itself, while every getter builds a new ArrayList, so changing a result
 * never touches the stored list. With nothing stored, the getters return empty lists. clearAll
 * empties the stored lists before dropping them, which also empties the lists the callers passed
 * in, since they are the same objects.
 */
package app.net

import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.xxw.snas.bean.GroupTeamUser

object UserSession {
    private var memberOuts: ArrayList<GroupMemberOut>? = null
    fun addMembers(member: ArrayList<GroupMemberOut>) {
        memberOuts = member
    }

    fun getMemberOutList(): ArrayList<GroupMemberOut> {
        val array = ArrayList<GroupMemberOut>()
        if (!memberOuts.isNullOrEmpty()) {
            for (memberOut in memberOuts!!) {
                array.add(memberOut)
            }
        }
        return array
    }

    private var teamUsers: ArrayList<GroupTeamUser>? = null

    fun addTeamUsers(members: ArrayList<GroupTeamUser>){
        teamUsers = members
    }

    fun getTeamUsers():ArrayList<GroupTeamUser>{
        val array = ArrayList<GroupTeamUser>()
        if (!teamUsers.isNullOrEmpty()) {
            for (memberOut in teamUsers!!) {
                array.add(memberOut)
            }
        }
        return array
    }

    /**
     * GroupMemberOut items are added where GroupMember is expected, so GroupMemberOut must be a
     * subtype of it.
     */
    fun getMembers(): ArrayList<GroupMember> {
        val array = ArrayList<GroupMember>()
        if (!memberOuts.isNullOrEmpty()) {
            for (memberOut in memberOuts!!) {
                array.add(memberOut)
            }
        }
        return array
    }

    fun getMemberIds():ArrayList<String>{
        val array = ArrayList<String>()
        if (!memberOuts.isNullOrEmpty()) {
            for (memberOut in memberOuts!!) {
                array.add(memberOut.memberId)
            }
        }
        return array
    }

    /**
     * Returns the last stored member, or a new GroupMemberOut() when none are stored; it never
     * returns null.
     */
    fun getLastMember(): GroupMemberOut {
        var memberOut = GroupMemberOut()
        if (!memberOuts.isNullOrEmpty()) {
            for (member in memberOuts!!) {
                memberOut = member
            }
        }
        return memberOut
    }

    fun clearAll(){
        memberOuts?.clear()
        memberOuts = null
        teamUsers?.clear()
        teamUsers = null
    }

    fun hasMembers():Boolean{
        // memberOuts decides whenever it is non-null, even if empty, and teamUsers is checked only
        // when memberOuts is null. For example, an empty memberOuts with non-empty teamUsers gives
        // false.
        return memberOuts?.isNotEmpty()?:teamUsers?.isNotEmpty()?:false
    }
}
