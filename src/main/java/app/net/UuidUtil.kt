package app.net

import java.util.UUID

object UuidUtil {
    /**
     * The same device id always gives the same UUID; a null or empty id gives null.
     */
    @JvmStatic
    fun toUuid(id: String?): String? {
        if (id.isNullOrEmpty()) return null
        return UUID.nameUUIDFromBytes(id.toByteArray(Charsets.UTF_8)).toString()
    }
}
