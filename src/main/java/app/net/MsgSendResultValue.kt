/*
 * Gson-mapped send result: error text, error code (default -1), and body.
 */
package app.net

import com.google.gson.annotations.SerializedName

data class MsgSendResultValue(
    @SerializedName("errMsg")
    var errMsg: String?,
    @SerializedName("errorCode")
    var errorCode: Int=-1,
    @SerializedName("")
    var body:String?
)
