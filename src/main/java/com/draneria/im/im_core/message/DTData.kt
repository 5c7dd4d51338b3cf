/*
 * Plain Gson holder whose nullable fields map snake_case JSON keys; one secondary constructor
 * fills the image fields (flag, id, size, URL), and the other fills only the code and text pair.
 */
package com.draneria.im.im_core.message

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DTData {
    @Expose
    @SerializedName("is_gif")
    var isGif: Int?=null

    @Expose
    @SerializedName("data_id")
    var dataId:String?=null

    @Expose
    @SerializedName("width")
    var width:Int?=null

    @Expose
    @SerializedName("height")
    var height:Int?=null

    @Expose
    @SerializedName("sticker_url")
    var stickerUrl:String?=null

    @Expose
    @SerializedName("code")
    var code:String?=null

    @Expose
    @SerializedName("text")
    var text:String?=null

    /**
     * The flag counts as true only when it is non-null and exactly 1, so null, 0 or 2 all give
     * false; the local copy lets the null check hold for the mutable property.
     */
    fun getIsGif(): Boolean {
        val isGif = this.isGif
        return isGif != null && isGif == 1
    }

    /**
     * The no-argument constructor leaves every field null for Gson to fill by reflection.
     */
    constructor() {}

    constructor(
        isGif: Int?,
        data_id: String?,
        width: Int?,
        height: Int?,
        sticker_url: String?
    ) {
        this.isGif = isGif
        dataId = data_id
        this.width = width
        this.height = height
        stickerUrl = sticker_url
    }

    constructor(code: String?,text: String?) {
        this.code = code
        this.text = text
    }
}
