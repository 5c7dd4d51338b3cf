/*
 * Maps one row of the Room table "Draft" to a plain object, and gives each column the same JSON
 * key for Gson, so a row can be both stored and serialized. The draft id is the non-null primary
 * key. Content, the reserved column and the time are nullable, and each field is read and written
 * through a plain getter and setter.
 */
package com.draneria.im.db.table;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "Draft")
public class DraftEntity {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "draftId")
    @SerializedName("draftId")
    public String draftId;
    @ColumnInfo(name = "content")
    @SerializedName("content")
    public String content;
    //保留字段
    @ColumnInfo(name = "reserved")
    @SerializedName("reserved")
    public String reserved;
    //时间
    @ColumnInfo(name = "time")
    @SerializedName("time")
    public Long time;

    public String getDraftId() {
        return draftId;
    }

    public String getContent() {
        return content;
    }

    public String getReserved() {
        return reserved;
    }

    public Long getTime() {
        return time;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
