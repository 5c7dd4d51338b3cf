/*
 * Holds one entry of the list of new friends and group invitations. It is stored as a row of the
 * Room table NewFriendInfo and mapped to JSON through the Gson name set on each field. Room builds
 * each row with the no-argument primary constructor and then sets every var property. App code can
 * instead use the two ignored secondary constructors to fill a friend request or a group
 * invitation in one call.
 */
package com.draneria.im.db.table

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 描述: 新的朋友或群
 */

@Entity(tableName = "NewFriendInfo")
class NewFriendInfo() {
    /**
     * Nullable so that a new object inserted with id null gets its row id assigned by SQLite
     * through autoGenerate.
     */
    @ColumnInfo(name = "New_Friend_L_ID")
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null

    /**
     * 用户id
     */
    @Expose
    @SerializedName("inviteUserId")
    @ColumnInfo(name = "invite_user_id")
    var inviteUserId: String? = null

    /**
     * 是否已添加
     */
    @Expose
    @SerializedName("passState")
    @ColumnInfo(name = "pass_state")
    var isPassState = false

    /**
     * 消息id
     */
    @Expose
    @SerializedName("msgId")
    @ColumnInfo(name = "msg_id")
    var msgId: String? = null

    /**
     * 唯一id
     */
    @Expose
    @SerializedName("newFriendUniqueId")
    @ColumnInfo(name = "new_friend_unique_id")
    var newFriendUniqueId: String? = null

    /**
     * 类型 0、新朋友 1、群邀请
     */
    @Expose
    @SerializedName("type")
    @ColumnInfo(name = "type")
    var type = 0

    /**
     * 新朋友id
     */
    @Expose
    @SerializedName("newFriendId")
    @ColumnInfo(name = "new_friend_id")
    var newFriendId: String? = null


    /**
     * 新朋友头像
     */
    @SerializedName("newFriendUrl")
    @ColumnInfo(name = "new_friend_url")
    var newFriendUrl: String? = null

    /**
     * 新朋友昵称
     */
    @SerializedName("newFriendName")
    @ColumnInfo(name = "new_friend_name")
    var newFriendName: String? = null


    /**
     * 新朋友消息
     */
    @Expose
    @SerializedName("newContent")
    @ColumnInfo(name = "new_content")
    var newContent: String? = null


    /**
     * 时间
     */
    @Expose
    @SerializedName("createTime")
    @ColumnInfo(name = "create_time")
    var createTime = 0L


    /**
     * 群头像
     */
    @Expose
    @SerializedName("groupUrl")
    @ColumnInfo(name = "group_url")
    var groupUrl: String? = null


    /**
     * 群id
     */
    @Expose
    @SerializedName("groupId")
    @ColumnInfo(name = "group_id")
    var groupId: String? = null

    /**
     * 群名称
     */
    @Expose
    @SerializedName("groupName")
    @ColumnInfo(name = "group_name")
    var groupName: String? = null


    @Ignore
    constructor(
        type: Int = 0,
        newFriendId: String?,
        newFriendUrl: String?,
        newFriendName: String?,
        newContent: String?,
        createTime: Long
    ) : this() {
        this.type = type
        this.newFriendId = newFriendId
        this.newFriendUrl = newFriendUrl
        this.newFriendName = newFriendName
        this.newContent = newContent
        this.createTime = createTime
    }


    /**
     * The group invitation form, also hidden from Room. The type defaults to 1, and groupUrl,
     * groupId and groupName are set as well. With nine parameters it is never confused with the
     * six-parameter form.
     */
    @Ignore
    constructor(
        type: Int = 1,
        newFriendId: String?,
        newFriendUrl: String?,
        newFriendName: String?,
        newContent: String?,
        groupUrl:String?,
        groupId:String?,
        groupName:String?,
        createTime: Long
    ) : this() {
        this.type = type
        this.newFriendId = newFriendId
        this.newFriendUrl = newFriendUrl
        this.newFriendName = newFriendName
        this.newContent = newContent
        this.createTime = createTime
        this.groupUrl = groupUrl
        this.groupId=groupId
        this.groupName=groupName
    }
}
