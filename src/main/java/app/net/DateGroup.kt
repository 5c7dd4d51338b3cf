/*
 * Holds a date group's formatted date and earliest message id, which Room stores and Gson
 * serializes. The year, month and day fields are stored by neither and are filled only by
 * parseDate.
 */
package app.net

import androidx.room.ColumnInfo
import androidx.room.Ignore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 需要注意的是，日期将被格式化为：yyyy-MM-dd
 */
class DateGroup {

    @ColumnInfo(name = "formatted_date")
    @Expose
    @SerializedName("formattedDate")
    var formattedDate: String = ""

    @ColumnInfo(name = "earliest_msg_id")
    @Expose
    @SerializedName("msgId")
    var earliestMsgId: String = ""

    @Ignore
    var year: Int = 0

    @Ignore
    var month: Int = 0

    @Ignore
    var day: Int = 0

    /**
     * 解析日期：将 formattedDate 拆分为年、月、日
     */
    fun parseDate() {
        // A non-numeric part makes toInt throw NumberFormatException, and fewer than three parts
        // throw IndexOutOfBoundsException.
        val split = formattedDate.split("-")
        year = split[0].toInt()
        month = split[1].toInt()
        day = split[2].toInt()
    }
}
