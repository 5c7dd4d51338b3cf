/*
 * Keeps one customer-service conversation per target_id as a Room row and maps the same fields to
 * JSON. Every field can be null, and SQLite lets several rows with a null target_id pass the
 * unique index.
 */
package com.draneria.im.db.table

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

//客服会话
@Entity(
    tableName = "CustomerService",
    indices = [Index(value = arrayOf("target_id"), unique = true)]
)
/**
 * The class is open so that CustomerServiceOut can extend it.
 */
open class CustomerService() {

    //本地主键
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "cs_id")
    var csId: Long? = null

    //服务类型
    @Expose
    @SerializedName("serviceTarget")
    @ColumnInfo(name = "service_target")
    var serviceTarget: Int? = null

    //目标ID
    @Expose
    @SerializedName("targetId")
    @ColumnInfo(name = "target_id")
    var targetId: String? = null

    //昵称
    @Expose
    @SerializedName("nickname")
    @ColumnInfo(name = "nickname")
    var nickname: String? = null

    //头像
    @Expose
    @SerializedName("headUrl")
    @ColumnInfo(name = "head_url")
    var headUrl: String? = null

    //消息体
    @Expose
    @SerializedName("msgContent")
    @ColumnInfo(name = "msg_content")
    var msgContent: String? = null

    //会话ID
    @Expose
    @SerializedName("chatId")
    @ColumnInfo(name = "chat_id")
    var chatId: String? = null

    //会话时间
    @SerializedName("time")
    @ColumnInfo(name = "time")
    var time: Long? = null

    //备用
    @SerializedName("reserved")
    @ColumnInfo(name = "reserved")
    var reserved: String? = null

}
