/*
 * Gson adapter for Long that maps null to JSON null in both directions and turns any value it
 * cannot read as a long into 0 instead of failing the whole parse.
 */
package app.net

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LongJsonAdapter : JsonSerializer<Long>, JsonDeserializer<Long> {
    override fun serialize(src: Long?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return if (src == null) JsonNull.INSTANCE else JsonPrimitive(src)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Long? {
        return if (json == null || json.isJsonNull) {
            null
        } else {
            try {
                // For example, the string "42" gives 42, while "abc" or a JSON object makes asLong
                // throw and yields 0L.
                json.asLong
            } catch (e: Exception) {
                0L  // 转换失败返回0
            }
        }
    }
}
