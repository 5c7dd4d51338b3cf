/*
 * A Gson serializer and deserializer that map MessageTypeEnum to and from its integer code. JSON
 * null and Kotlin null map to each other in both directions.
 */
package app.net

import com.draneria.im.db.constant.MessageTypeEnum
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MessageTypeAdapter : JsonSerializer<MessageTypeEnum>, JsonDeserializer<MessageTypeEnum> {
    override fun deserialize(
        jsonElement: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): MessageTypeEnum? {
        // A non-numeric element makes asInt throw, and that exception leaves Gson uncaught.
        return if (jsonElement == null || jsonElement.isJsonNull) {
            null
        } else MessageTypeEnum(jsonElement.asInt)
    }

    override fun serialize(
        mte: MessageTypeEnum?, type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return if (mte == null) JsonNull.INSTANCE else JsonPrimitive(mte.typeInt);
    }
}
