/*
 * Converts MessageDownloadTypeEnum to and from its integer typeInt for Gson, and maps null to JSON
 * null in both directions.
 */
package app.net

import com.draneria.im.db.constant.MessageDownloadTypeEnum
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MessageDownloadTypeEnumAdapter : JsonSerializer<MessageDownloadTypeEnum>, JsonDeserializer<MessageDownloadTypeEnum?> {
    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): MessageDownloadTypeEnum? {
        // A missing or JSON-null element gives null; any other element is read as an int and
        // looked up through fromTypeInt.
        return if (element != null && !element.isJsonNull) MessageDownloadTypeEnum.fromTypeInt(element.asInt) else null
    }

    override fun serialize(
        mdte: MessageDownloadTypeEnum?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return mdte?.let { JsonPrimitive(it.typeInt) }
            ?:JsonNull.INSTANCE
    }
}
