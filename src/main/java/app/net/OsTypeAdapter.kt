/*
 * Gson adapter mapping OsTypeEnum to and from its integer typeInt. Deserializing turns a missing
 * or JSON null value into null and otherwise hands the int to fromTypeInt. A value such as "abc"
 * makes asInt throw, so fromTypeInt receives 2.
 */
package app.net

import com.draneria.im.db.constant.OsTypeEnum
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class OsTypeAdapter : JsonSerializer<OsTypeEnum>, JsonDeserializer<OsTypeEnum> {
    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): OsTypeEnum? {
        return if (json == null || json.isJsonNull) {
            null
        } else {
            // falls back to type 2 when the value is not an int
            OsTypeEnum.fromTypeInt(try { json.asInt } catch (e: Exception) { 2 })
        }
    }

    override fun serialize(ote: OsTypeEnum?, type: Type?, context: JsonSerializationContext?): JsonElement {
        // Returns JsonNull for a null enum, so the result is never Kotlin null.
        return ote?.let { JsonPrimitive(ote.typeInt)} ?: JsonNull.INSTANCE
    }

}
