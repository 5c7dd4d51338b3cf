/*
 * Holds a saved item whose body string is read on demand either as Goods through Gson or as a
 * Message through XMMessage.parse and parser, caching each result in its backing field.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.message.parser
import com.google.gson.Gson
import kotlinx.android.parcel.Parcelize

/**
 * Only primary-constructor properties go into the Parcel, so an unparcelled copy starts with goods
 * and message null and parses body again.
 */
@Parcelize
data class Collect(
    val body: String,
    val favoriteId: String,
    val messageType: MessageTypeEnum,
    val targetHeadUrl: String?,
    val targetId: Long,
    val targetName: String?,
    val targetType: MsgTargetTypeEnum,
    val userId: Long,
    val createTime: String,
    val favoriteType: Int
):Parcelable{

    // Parsed lazily from body on first access
    var goods: Goods? = null
        get() {
            // A thrown exception leaves field null, so a later access retries the parse.
            if (field == null) {
                try {
                    field = Gson().fromJson(body, Goods::class.java)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            return field
        }
        private set

    // Parsed lazily from body on first access
    var message: Message? = null
        get() {
            if (field == null) {
                try {
                    field = XMMessage.parse(body).parser()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            return field
        }
        private set

}
