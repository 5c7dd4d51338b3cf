/*
 * Gson adapter that writes MsgTargetTypeEnum as its typeInt number and reads a number back through
 * fromTypeInt.
 */
package app.net

import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MsgTargetTypeAdapter : JsonSerializer<MsgTargetTypeEnum>,
    JsonDeserializer<MsgTargetTypeEnum> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): MsgTargetTypeEnum? {
        // A missing or JSON null element gives null, and a value that is not a number makes asInt
        // throw.
        return if (json == null || json.isJsonNull) null else MsgTargetTypeEnum.fromTypeInt(json.asInt)
    }

    override fun serialize(
        src: MsgTargetTypeEnum?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        // Null is written as JsonNull, so a null field reads back as null through deserialize.
        return if (src == null) JsonNull.INSTANCE else JsonPrimitive(src.typeInt)
    }

}
