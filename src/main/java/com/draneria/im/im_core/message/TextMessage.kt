/*
 * Represents a text message that can also carry a big emoji or a web sticker. The extra
 * constructors fill msgData, tag msgType with one of the two companion constants, and put the
 * label in brackets as content. getType() always reports MSG_TEXT, whatever type the envelope
 * holds. copy() rebuilds DTData field by field and copies the envelope, so the copy shares neither
 * object with the original.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class TextMessage : Message, Parcelable {
    @Expose
    @SerializedName("msgString")
     var content:String?=null

    @Expose
    @SerializedName("msgType")
    var msgType:String?=null

    @Expose
    @SerializedName("msg_data")
     var msgData: DTData?=null

    @Expose
    @SerializedName("msgBubbleName")
     var msgBubbleName: String?=null


    override fun getConversationContent(): String {
        // Null and empty content both give an empty preview.
        return if( !content.isNullOrEmpty()) content.orEmpty() else  ""
    }

    override fun copy(): Message {
        val message = TextMessage()
        message.content=content
        message.msgType=msgType
        message.msgBubbleName=msgBubbleName
        // The copy's msgData stays null when this message has none.
        if(msgData!=null){
            val element = DTData()
            element.isGif=msgData?.isGif
            element.code=msgData?.code
            element.dataId=msgData?.dataId
            element.height=msgData?.height
            element.stickerUrl=msgData?.stickerUrl
            element.text=msgData?.text
            element.width=msgData?.width
            message.msgData=element
        }
        message.xmMessage=this.xmMessage.copy()
        return message
    }


    override fun getType(): MessageTypeEnum {
        return MessageTypeEnum.MSG_TEXT
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the envelope and content are written, in the order the Parcel constructor reads
        // them, so msgType, msgData and msgBubbleName are null on the recreated object.
        dest.writeParcelable(this.xmMessage, flags)
        dest.writeString(this.content)

    }
    constructor(content: String?){
        this.content=content
    }

    constructor(){

    }

    /**
     * For example, code "x1" and text "smile" give content "[smile]" and msgType "bigEmojitype".
     */
    constructor(code: String?,text: String?){
        this.msgData= DTData(code,text)
        this.content="[$text]"
        this.msgType=TYPE_BIG_EMOJI
    }

    constructor(text: String?,isGif: Boolean?,dataId: String?,width: Int?,height: Int?,stickerUrl: String?){
        // isGif is stored as 1 for true and as 0 for false or null. The text goes only into
        // content, never into msgData.
        msgData= DTData(if(isGif==true) 1 else 0,dataId, width, height, stickerUrl)
        content="[$text]"
        msgType=TYPE_WEB_STICKER

    }


    constructor(source: Parcel) : this() {
        // A missing envelope falls back to a new XMMessage, so xmMessage is non-null after
        // unparceling.
        this.xmMessage = source.readParcelable(XMMessage::class.java.classLoader)?:XMMessage()
        this.content = source.readString()

    }

    companion object {
        // 大表情类型
        const val TYPE_BIG_EMOJI = "bigEmojitype"
        // web表情
        const val TYPE_WEB_STICKER = "webSticker"

        @JvmField
        val CREATOR: Parcelable.Creator<TextMessage> = object : Parcelable.Creator<TextMessage> {
            override fun createFromParcel(source: Parcel): TextMessage {
                return TextMessage(source)
            }

            override fun newArray(size: Int): Array<TextMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
