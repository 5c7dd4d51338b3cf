/*
 * Keeps a message destination as a plain number in JSON both ways, with null passing through as
 * JSON null and back.
 */
package app.net

import com.draneria.im.db.constant.MsgDestTypeEnum
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Gson converts MsgDestTypeEnum to its integer typeInt and back, as the other message enum adapters do.
 */
class MsgDestTypeAdapter : JsonSerializer<MsgDestTypeEnum>, JsonDeserializer<MsgDestTypeEnum> {
    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): MsgDestTypeEnum? {
        // A missing or JSON-null element returns null before asInt is reached; any other element
        // is read as an int and resolved by fromTypeInt.
        return if (json == null || json.isJsonNull) null else MsgDestTypeEnum.fromTypeInt(json.asInt)
    }

    override fun serialize(src: MsgDestTypeEnum?, type: Type?, context: JsonSerializationContext?): JsonElement {
        return if (src == null) JsonNull.INSTANCE else JsonPrimitive(src.typeInt)
    }
}
