/*
 * Room type converters that store seven message enums as integer columns and read them back. Each
 * enum has a pair of methods. The to-Int method returns its typeInt, and the from-Int method turns
 * the stored code back into a value, so a stored code must map back to the same constant. Null
 * passes through as null in both directions, leaving nullable columns empty.
 */
package app.net

import androidx.room.TypeConverter
import com.draneria.im.db.constant.MessageDownloadTypeEnum
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgDestTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.OsTypeEnum

class MessageTypeConverters {

    @TypeConverter
    fun readTypeToInt(mrte: MessageReadTypeEnum?): Int? {
        return mrte?.typeInt
    }

    @TypeConverter
    fun intToDownloadType(value: Int?): MessageDownloadTypeEnum? {
        // A null column yields null without calling fromTypeInt; what an unknown code produces is
        // up to fromTypeInt.
        return if (value == null) null else {
            MessageDownloadTypeEnum.fromTypeInt(value);
        }
    }

    @TypeConverter
    fun intToReadType(value: Int?): MessageReadTypeEnum? {
        return if (value == null) null else {
            MessageReadTypeEnum.fromTypeInt(value);
        }
    }

    @TypeConverter
    fun intToSendType(value: Int?): MessageSendTypeEnum? {
        return if (value == null) null else {
            MessageSendTypeEnum.fromTypeInt(value);
        }
    }

    @TypeConverter
    fun intToMessageType(value: Int?): MessageTypeEnum? {
        return if (value == null) null else {
            // Unlike the other readers, this builds the value with MessageTypeEnum(value) instead
            // of a fromTypeInt lookup.
            MessageTypeEnum(value)
        }
    }

    @TypeConverter
    fun intToTargetType(value: Int?): MsgTargetTypeEnum? {
        return if (value == null) null else {
            MsgTargetTypeEnum.fromTypeInt(value);
        }
    }

    @TypeConverter
    fun intToDestType(value: Int?): MsgDestTypeEnum? {
        return if (value == null) null else {
            MsgDestTypeEnum.fromTypeInt(value);
        }
    }

    @TypeConverter
    fun intToOsType(value: Int?): OsTypeEnum? {
        return if (value == null) null else {
            OsTypeEnum.fromTypeInt(value);
        }
    }

    @TypeConverter
    fun downloadTypeToInt(mdte: MessageDownloadTypeEnum?): Int? {
        return mdte?.typeInt
    }

    @TypeConverter
    fun sendTypeToInt(mste: MessageSendTypeEnum?): Int? {
        return mste?.typeInt
    }

    @TypeConverter
    fun messageTypeToInt(mte: MessageTypeEnum?): Int? {
        // Must invert intToMessageType for a value to survive a round trip through the database.
        return mte?.typeInt
    }

    @TypeConverter
    fun destTypeToInt(mdte: MsgDestTypeEnum?): Int? {
        return mdte?.typeInt
    }

    @TypeConverter
    fun osTypeToInt(ote: OsTypeEnum?): Int? {
        return ote?.typeInt
    }

    @TypeConverter
    fun targetTypeToInt(mtte: MsgTargetTypeEnum?): Int?  {
        return mtte?.typeInt
    }

}
