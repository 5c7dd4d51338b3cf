/*
 * Gson adapter that writes MessageSendTypeEnum as its integer typeInt and reads that integer back
 * through fromTypeInt.
 */
package app.net

import com.draneria.im.db.constant.MessageSendTypeEnum
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MessageSendTypeAdapter : JsonSerializer<MessageSendTypeEnum?>, JsonDeserializer<MessageSendTypeEnum?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MessageSendTypeEnum? {
        // A missing or JSON null value gives null, and any other value is read with getAsInt
        // before mapping.
        return if (json == null || json.isJsonNull) {
            null
        } else MessageSendTypeEnum.fromTypeInt(json.getAsInt())
    }

    override fun serialize(
        src: MessageSendTypeEnum?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null enum is written as JSON null instead of a number.
        return if (src == null) {
            JsonNull.INSTANCE
        } else JsonPrimitive(src.typeInt)
    }
}
