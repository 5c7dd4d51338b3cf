/*
 * Describes one group transfer record as a Room row in the GroupTransInfo table and as a Gson
 * model. Every column is prefixed group_trans_, apart from the id column. The class holds data
 * only; nothing in it checks or changes values.
 */
package com.draneria.im.db.table

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * No index is declared, so several rows may share a groupId or transferId.
 */
@Entity(
    tableName = "GroupTransInfo"
)
class GroupTransInfo {

    /**
     * 标题
     */
    @SerializedName("title")
    @ColumnInfo(name = "group_trans_title")
    var title: String? = null

    /**
     * 群id
     */
    @SerializedName("groupId")
    @ColumnInfo(name = "group_trans_groupId")
    var groupId: String? = null

    /**
     * 备注名称
     */
    @SerializedName("remarkName")
    @ColumnInfo(name = "group_trans_remarkName")
    var remarkName: String? = null

    /**
     * 头像地址
     */
    @SerializedName("headUrl")
    @ColumnInfo(name = "group_trans_headUrl")
    var headUrl: String? = null

    /**
     * 转让状态
     */
    @SerializedName("state")
    @ColumnInfo(name = "group_trans_state")
    var state: Int = 0

    /**
     * 用户id
     */
    @SerializedName("userId")
    @ColumnInfo(name = "group_trans_userId")
    var userId: String? = null

    /**
     * 内容
     */
    @SerializedName("content")
    @ColumnInfo(name = "group_trans_content")
    var content: String? = null

    /**
     * 被转让人id
     */
    @SerializedName("transUserId")
    @ColumnInfo(name = "group_trans_transUserId")
    var transUserId: String? = null

    @SerializedName("msgString")
    @ColumnInfo(name = "group_trans_msgString")
    var msgString: String? = null

    /**
     * 数据库生成的id
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Group_Trans_L_ID")
    var id: Long? = null

    /**
     * A string read from JSON, separate from the numeric id that Room generates on insert while id
     * is null.
     */
    @SerializedName("transferId")
    @ColumnInfo(name = "group_trans_transferId")
    var transferId: String? = null

}
