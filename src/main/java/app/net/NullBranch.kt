package app.net

/** Runs [block] with [value] when it is not null; the result tells an `orElse` whether it ran. */
inline fun <T : Any> ifNotNull(value: T?, block: (T) -> Unit): Boolean {
    if (value != null) block(value)
    return value != null
}

inline fun <T : Any> T?.notNull(block: (T) -> Unit): Boolean = ifNotNull(this, block)

/** Runs [block] when the `ifNotNull`/`notNull` before it did not run. */
inline fun Boolean.orElse(block: () -> Unit) {
    if (!this) block()
}

inline fun Boolean.otherwise(block: () -> Unit) = orElse(block)
