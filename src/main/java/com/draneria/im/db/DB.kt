/*
 * Declares the Room database for the messaging data. Room generates a subclass that creates one
 * table per listed entity and implements each abstract accessor to return a DAO working against
 * this database. Because the class is abstract, an instance comes from Room's builder rather than
 * a constructor.
 */
package com.draneria.im.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.draneria.im.db.table.ATInfo
import com.draneria.im.db.table.ConversationIn
import com.draneria.im.db.table.ConversationState
import com.draneria.im.db.table.CustomerService
import com.draneria.im.db.table.DraftEntity
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupTransInfo
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.im.db.table.XMMessage
import app.net.ATInfoDao
import app.net.ATInfoDao2
import app.net.ConversationDao2
import app.net.ConversationStateDao
import app.net.CustomerServiceDao
import app.net.DraftDao
import app.net.FriendDao
import app.net.GroupDao
import app.net.GroupMemberDao
import app.net.MessageDao
import app.net.MessageTypeConverters
import app.net.NewFriendDao

/**
 * Adding, removing or changing an entity changes the schema, and Room checks that schema against
 * version 30. Such an edit needs the version raised together with a migration or a destructive
 * fallback, or opening an existing database on a device fails.
 */
@Database(
    entities = [FriendInfo::class,XMMessage::class,ConversationIn::class,DraftEntity::class,Group::class,GroupMember::class,ConversationState::class,ATInfo::class, NewFriendInfo::class, GroupTransInfo::class, CustomerService::class],
    version = 30
)
/**
 * Converters registered at this level apply to every entity and DAO here. They let columns whose
 * types Room cannot store directly pass through MessageTypeConverters.
 */
@TypeConverters(MessageTypeConverters::class)
abstract class DB : RoomDatabase() {
    /*
    * 好友表
    * */
    abstract fun friendDao(): FriendDao

    /*
    * 消息表
    * */
    abstract fun messageDao(): MessageDao

    /*
    * 群表
    * */
    abstract fun groupDao(): GroupDao

    /*
    * 新朋友表
    * */
    abstract fun newFriendDao(): NewFriendDao

    /*
    * 客服表
    * */
    abstract fun customerServiceDao(): CustomerServiceDao

    /**
     * Room generates this body, and the same applies to the accessor below.
     */
    abstract fun atInfoDao(): ATInfoDao

    abstract fun draftDao(): DraftDao

    /*
    * 会话表
    * */
    abstract fun conversationStateDao(): ConversationStateDao

    /*
    * 新会话表
    * */
    abstract fun conversationDao2(): ConversationDao2

    /*
   * @表
   * */
    abstract fun atInfoDao2(): ATInfoDao2

    /*
     * 群用户表
     * */
    abstract fun groupMemberDao(): GroupMemberDao

}
