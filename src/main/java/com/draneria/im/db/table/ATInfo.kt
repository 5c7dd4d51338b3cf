/*
 * Room entity recording which users were mentioned in one message, with an index on group id plus
 * target type and another on message time. The user id list is not a column. It is stored through
 * idStr, a JSON string. The getter builds idStr from atUserIds when needed, and the setter parses
 * it back into atUserIds, so reading a row or a JSON payload fills both.
 */
package com.draneria.im.db.table

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * @Description:  @ mention record of a message
 */
@Entity(
    tableName = "ATInfo",
    indices = [
        //multiple fields,定义联合索引
        Index(value = ["at_group_id", "at_target_type"]),
        Index(value = ["at_message_time"])
    ]
)
class ATInfo(
    groupId: String?,
    groupName: String?,
    atUserIds: List<String>?,
    atMessageId: String? = null,
    atMessageTime:Long = 0
) {
    /**
     * No-argument form starts the group, name and user list as null, with no message id and a time
     * of 0.
     */
    constructor() : this(null, null, null)

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "AT_L_ID")
    var id: Long? = null
    @Expose
    @SerializedName("groupId")
    @ColumnInfo(name = "at_group_id")
     var groupId: String? = groupId
    @Expose
    @SerializedName("groupName")
    @ColumnInfo(name = "at_group_name")
     var groupName: String? = groupName
    @Expose
    @SerializedName("atUserIds")
    @Ignore
     var atUserIds: List<String>? = atUserIds
    @SerializedName("idStr")
    @ColumnInfo(name = "at_id_str")
    var idStr: String? = null
        get() {
            // Only serializes when no string is held yet and the list has items; e.g. atUserIds
            // ["a","b"] with idStr null returns ["a","b"] and caches it, so later list changes are
            // not reflected.
            if (field.isNullOrEmpty()) {
                if (atUserIds.isNullOrEmpty().not()) {
                    field = Gson().toJson(atUserIds)
                }
            }
            return field
        }
        set(value) {
            // A null or empty string yields an empty mutable list rather than null; otherwise it
            // must be a JSON array of strings.
            atUserIds = if (value.isNullOrEmpty()) mutableListOf() else Gson().fromJson(
                value,
                object : TypeToken<ArrayList<String>>() {}.type
            )
            // Assigned after parsing, so malformed JSON throws before the stored string changes.
            field = value
        }
    @SerializedName("targetType")
    @ColumnInfo(name = "at_target_type")
     var targetTypeEnum: MsgTargetTypeEnum = MsgTargetTypeEnum.GROUP
    @SerializedName("atMessageId")
    @ColumnInfo(name = "at_message_id")
     var atMessageId: String? = atMessageId
    @SerializedName("atMessageTime")
    @ColumnInfo(name = "at_message_time")
     var atMessageTime: Long = atMessageTime
}
