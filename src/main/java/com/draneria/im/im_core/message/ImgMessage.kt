/*
 * Holds an image message with a remote URL, a local file path and the image size. As a
 * BaseFileMessage, it routes netUrl to imgUrl and localPath to local, so shared file code reads
 * and writes these same two fields. Its local field is marked @Expose with both directions off, so
 * a Gson that honours @Expose keeps the local path out of JSON. Parceling moves the wrapped
 * XMMessage, both paths and the size in one fixed order.
 */
package com.draneria.im.im_core.message

import android.os.Parcel
import android.os.Parcelable
import com.draneria.im.db.bean.BaseFileMessage
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.XMMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
 * 图片消息
 */
class ImgMessage() : BaseFileMessage(), Parcelable {
    @SerializedName("imgUrl")
    @Expose
    var imgUrl: String? = null

    @SerializedName("local")
    @Expose(deserialize = false, serialize = false)
    var local: String? = null

    @SerializedName("height")
    @Expose
    var height: Float = 0f

    @SerializedName("width")
    @Expose
    var width: Float = 0f

    /**
     * netUrl is an alias for imgUrl: setting either one changes the value the other returns.
     */
    override var netUrl: String?
        get() = imgUrl
        set(url) {
            imgUrl = url
        }

    override fun copy(): Message {
        val msg = ImgMessage()
        msg.imgUrl = imgUrl
        msg.local = local
        msg.width = width
        msg.height = height
        msg.xmMessage = xmMessage.copy()
        return msg
    }

    /**
     * localPath is an alias for local, so the file layer's local path lands in the field that JSON
     * skips.
     */
    override var localPath: String?
        get() = local
        set(path) {
            local = path
        }

    fun getPath(): String? {
        // The remote URL wins when it is non-empty. If imgUrl is "" and local is "/a.jpg", this
        // returns "/a.jpg"; if both are null, it returns "".
        return if (imgUrl.isNullOrEmpty()) {
            local ?: ""
        } else {
            imgUrl
        }
    }

    override fun getType(): MessageTypeEnum {
        return MessageTypeEnum.MSG_IMG
    }

    override fun getConversationContent(): String {
        return "[图片]"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * imgUrl stays null here, so getPath returns this local path until a remote URL is set.
     */
    constructor(local: String?, width: Float, height: Float) : this() {
        this.height = height
        this.width = width
        this.local = local
    }

    /**
     * Height is written before width, and the parcel constructor reads them in that order;
     * swapping only one side would transpose the size.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(xmMessage, flags)
        parcel.writeString(imgUrl)
        parcel.writeString(local)
        parcel.writeFloat(height)
        parcel.writeFloat(width)
    }

    constructor(parcel: Parcel) : this() {
        // A null parcelable is replaced with a fresh XMMessage so xmMessage is never null.
        xmMessage = parcel.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        imgUrl = parcel.readString()
        local = parcel.readString()
        height = parcel.readFloat()
        width = parcel.readFloat()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImgMessage> {
            override fun createFromParcel(parcel: Parcel): ImgMessage {
                return ImgMessage(parcel)
            }

            override fun newArray(size: Int): Array<ImgMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
