package com.draneria.im.db

import androidx.room.Room
import app.net.AppContext
import com.draneria.im.xxcore.util.UserCache

/**
 * Opens the Room database [DB] of each user who logs in on this device (one file per user id, so
 * accounts never see each other's chats) and keeps it open. getDatabase() without an id gives the
 * logged-in user's.
 */
class DBClient private constructor() {

    private val databases = HashMap<String, DB>()

    @JvmOverloads
    @Synchronized
    fun getDatabase(userId: String? = UserCache.instance.user.userId): DB {
        val key = userId.orEmpty()
        return databases.getOrPut(key) {
            Room.databaseBuilder(AppContext.requireApplication(), DB::class.java, "im_$key.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }
    }

    /** Empties the tables of that user's database that the ready data writes afresh (friends, groups, group members); messages and conversations stay. */
    fun clearByUserId(userId: String?) {
        val db = getDatabase(userId).openHelper.writableDatabase
        listOf("FriendInfo", "`Group`", "GroupMember").forEach { db.execSQL("DELETE FROM $it") }
    }

    companion object {
        private val singleton by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DBClient() }

        @JvmStatic
        fun getInstance(): DBClient = singleton
    }
}
