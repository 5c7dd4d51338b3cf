/*
 * Gson adapter that writes MessageReadTypeEnum as its typeInt number and reads that number back
 * through fromTypeInt. Kotlin null and JSON null map to each other in both directions.
 */
package app.net

import com.draneria.im.db.constant.MessageReadTypeEnum
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MessageReadTypeAdapter : JsonSerializer<MessageReadTypeEnum?>,
    JsonDeserializer<MessageReadTypeEnum?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MessageReadTypeEnum? {
        return if (json != null && !json.isJsonNull) {
            // asInt throws if the element is not a number, for example a JSON object.
            MessageReadTypeEnum.fromTypeInt(json.asInt)
        } else {
            null
        }
    }

    override fun serialize(
        src: MessageReadTypeEnum?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return if (src == null) {
            JsonNull.INSTANCE
        } else {
            JsonPrimitive(src.typeInt)
        }
    }
}
