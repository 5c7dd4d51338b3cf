/*
 * Holds a voice message's fields and maps the BaseFileMessage properties onto them: localPath
 * reads and writes local, and netUrl reads and writes voiceUrl. copy() and the parcel carry every
 * field except isPlaying.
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

/**
 * A voice message: the recording's address once uploaded, its length in milliseconds, and whether
 * the receiver has listened to it (0 not yet). The local file and the playing state stay on this
 * device.
 */
class AudioMessage() : BaseFileMessage(), Parcelable {
    @Expose
    @SerializedName("voiceUrl")
    var voiceUrl: String? = null

    @Expose
    @SerializedName("duration")
    var duration: String? = null

    @Expose
    @SerializedName("listened")
    var listened: Int = 0

    /**
     * Both Expose flags are false, so a Gson that honours Expose neither writes nor reads local.
     * The parcel still carries it.
     */
    @SerializedName("local")
    @Expose(deserialize = false, serialize = false)
    var local: String? = null

    /**
     * Transient makes Gson skip this field, and it is never parcelled or copied. An unparcelled
     * message or a copy therefore starts with it false.
     */
    @Transient
    var isPlaying: Boolean = false

    constructor(path: String?, duration: String?) : this() {
        this.local = path
        this.duration = duration
    }

    override var localPath: String?
        get() = local
        set(path) {
            local = path
        }

    override var netUrl: String?
        get() = voiceUrl
        set(url) {
            voiceUrl = url
        }

    override fun getType() = MessageTypeEnum.MSG_VOICE

    override fun getConversationContent() = "[语音]"

    /**
     * local and duration go in through the constructor; voiceUrl, listened and a copy of xmMessage
     * are set afterwards.
     */
    override fun copy(): Message = AudioMessage(local, duration).also {
        it.voiceUrl = voiceUrl
        it.listened = listened
        it.xmMessage = xmMessage.copy()
    }

    override fun describeContents() = 0

    /**
     * The order here must match the reading constructor exactly, because a Parcel has no field
     * names: xmMessage, voiceUrl, duration, listened, local.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(voiceUrl)
        dest.writeString(duration)
        dest.writeInt(listened)
        dest.writeString(local)
    }

    constructor(source: Parcel) : this() {
        // A missing xmMessage becomes a new XMMessage, so xmMessage is never null after reading.
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        voiceUrl = source.readString()
        duration = source.readString()
        listened = source.readInt()
        local = source.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioMessage> = object : Parcelable.Creator<AudioMessage> {
            override fun createFromParcel(source: Parcel) = AudioMessage(source)

            override fun newArray(size: Int): Array<AudioMessage?> = arrayOfNulls(size)
        }
    }
}
