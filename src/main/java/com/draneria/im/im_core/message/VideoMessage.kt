/*
 * Describes a video chat message that keeps remote URLs for the video and its cover, local file
 * paths for both, the frame size and the duration in seconds. The BaseFileMessage overrides for
 * netUrl, localPath, coverPath and coverUrl map directly onto those four fields, so generic
 * file-message code reads and writes them through the base API. getPath and getCover prefer the
 * local copy and fall back to the remote URL. videoLocal and coverLocal have @Expose with both
 * directions off, so a Gson that honours @Expose leaves them out of JSON, while Parcel round trips
 * keep them.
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

import kotlin.jvm.JvmField

class VideoMessage() : BaseFileMessage(), Parcelable {

    @SerializedName("videoUrl")
    @Expose
    var videoUrl: String? = null


    /**
     * 视频高度
     */
    @SerializedName("height")
    @Expose
    var height: Float = 0f

    /**
     * 视频宽度
     */
    @SerializedName("width")
    @Expose
    var width: Float = 0f


    /**
     * 视频封面
     */
    @SerializedName("coverImgUrl")
    @Expose
    var coverImgUrl: String? = null

    /**
     * 视频时长 单位为s
     */
    @SerializedName("duration")
    @Expose
    var duration: Int = 0

    /**
     * 本地视频
     */
    @SerializedName(value = "videoLocal")
    @Expose(serialize = false, deserialize = false)
    var videoLocal: String? = null

    /**
     * 本地封面
     */
    @SerializedName(value = "coverLocal")
    @Expose(serialize = false, deserialize = false)
    var coverLocal: String? = null

    /**
     * Fills in only the local paths, the dimensions and the duration. videoUrl and coverImgUrl
     * stay null until they are set, for example through netUrl and coverUrl.
     */
    constructor(
        videoLocal: String?,
        coverLocal: String?,
        width: Float,
        height: Float,
        duration: Int
    ) : this() {
        this.videoLocal = videoLocal
        this.coverLocal = coverLocal
        this.width = width
        this.height = height
        this.duration = duration
    }

    override fun copy(): Message {
        val message = VideoMessage()
        message.videoUrl = videoUrl
        message.coverImgUrl = coverImgUrl
        message.coverLocal = coverLocal
        message.videoLocal = videoLocal
        message.duration = duration
        message.height = height
        message.width = width
        // xmMessage must be set, or the !! throws.
        message.xmMessage = xmMessage!!.copy()
        return message
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getConversationContent(): String {
        return "[视频]"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The record is written first, then the seven fields in a fixed order that the Parcel
        // constructor mirrors exactly.
        dest.writeParcelable(xmMessage, flags)
        dest.writeString(videoUrl)
        // Height is written before width, and the Parcel constructor reads them in that same
        // order. Swapping only one side would swap the dimensions.
        dest.writeFloat(height)
        dest.writeFloat(width)
        dest.writeString(coverImgUrl)
        dest.writeInt(duration)
        dest.writeString(videoLocal)
        dest.writeString(coverLocal)
    }

    fun getCover(): String? {
        // An empty or null local cover falls back to the remote URL, and to an empty string if
        // that is null too. For example, coverLocal "" with coverImgUrl null gives "".
        return if (coverLocal.isNullOrEmpty()) {
            coverImgUrl ?: ""
        } else {
            coverLocal
        }
    }

    fun getPath(): String? {
        // Follows the same rule as getCover: a non-empty videoLocal wins, otherwise videoUrl,
        // otherwise an empty string.
        return if (videoLocal.isNullOrEmpty()) {
            videoUrl ?: ""
        } else {
            videoLocal
        }
    }

    constructor(source: Parcel) : this() {
        // A null record becomes an empty XMMessage.
        xmMessage = source.readParcelable(XMMessage::class.java.classLoader) ?: XMMessage()
        videoUrl = source.readString()
        height = source.readFloat()
        width = source.readFloat()
        coverImgUrl = source.readString()
        duration = source.readInt()
        videoLocal = source.readString()
        coverLocal = source.readString()
    }

    /**
     * Base-class alias for videoUrl: writing either name changes the same field.
     */
    override var netUrl: String?
        get() = videoUrl
        set(value) {
            videoUrl = value
        }
    override var localPath: String?
        get() = videoLocal
        set(value) {
            videoLocal = value
        }
    /**
     * coverPath points at the local cover file and coverUrl at the remote one.
     */
    override var coverPath: String?
        get() = coverLocal
        set(value) {
            coverLocal = value
        }
    override var coverUrl: String?
        get() = coverImgUrl
        set(value) {
            coverImgUrl = value
        }

    override fun getType(): MessageTypeEnum {
        return MessageTypeEnum.MSG_VIDEO
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoMessage?> =
            object : Parcelable.Creator<VideoMessage?> {
                override fun createFromParcel(source: Parcel): VideoMessage {
                    return VideoMessage(source)
                }

                override fun newArray(size: Int): Array<VideoMessage?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
