package app.net

// Marker object compared by identity.
internal class Symbol(@JvmField val label: String) {
    override fun toString(): String = "<" + label + ">"

    /**
     * Returns null when node is this marker, otherwise an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> unwrap(node: Any?): T? = if (node === this) null else node as T
}
