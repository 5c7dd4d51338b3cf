// Stand-in backend routes of the program's start: the version check and the ready data.
package com.snas.backend

class CoreRoutes(backend: StubBackend) {
    init {
        // UserRepository.getVersion: the app sends its version name in the appVersion header; a newer
        // current version is offered, otherwise data is null and the start goes on.
        backend.route("version/getVersion") { call ->
            val v = call.state.version
            if (!isNewer(v.versionName, call.header("appVersion") ?: "")) null
            else mapOf(
                "versionName" to v.versionName, "versionCode" to v.versionCode.toString(),
                "title" to v.title, "explains" to v.explains, "recomInfo" to v.explains, "detailData" to "",
                "isForceUpd" to if (v.force) 1 else 0, "isRecomUpd" to "1", "dlUrl" to v.dlUrl,
                "iconUrl" to "", "status" to "1", "updateTime" to System.currentTimeMillis().toString()
            )
        }
        // UserRepository.fetchReadyData: the signed-in user's friends, groups, members and profile.
        backend.route("user/fetchReadyData") { call ->
            val user = call.user()
            val state = call.state
            val groups = state.groupsOf(user.id)
            mapOf(
                // each friend as the friend's own answer gives them (burn-after-reading timer, do-not-disturb...), which the app saves over its rows
                "friends" to state.friendsOf(user.id).mapNotNull { state.users[it] }.map {
                    backend.contacts.friendInfo(user.id, it.id) + ("sign" to it.signature)
                },
                // each group as the group's own answer gives it, switches included (the app saves the rows over its own)
                "group" to groups.map { backend.contacts.groupInfo(it, user.id) },
                "groupMemberList" to groups.flatMap { g ->
                    g.members.mapNotNull { (id, role) -> state.users[id]?.let { g to (it to role) } }
                }.map { (g, m) ->
                    mapOf("groupId" to g.id, "userId" to m.first.id, "nickName" to m.first.nickname,
                        "headUrl" to m.first.avatar, "role" to m.second)
                },
                "topList" to emptyList<Any>(),
                "currentTime" to System.currentTimeMillis(),
                "walletShowed" to backend.wallet.oldWallets(user),
                "alipayCodeStatus" to false,
                "userInfo" to backend.account.profile(user)
            )
        }
    }

    companion object {
        /** "1.10.0" is newer than "1.9.2": dotted numbers compared one by one, a missing part counting as 0. */
        fun isNewer(version: String, than: String): Boolean {
            val a = version.split('.').map { it.toIntOrNull() ?: 0 }
            val b = than.split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
                if (d != 0) return d > 0
            }
            return false
        }
    }
}
