package app.net

object MainDispatcher {
    @JvmField
    val mainDelayEnabled: Boolean = systemProp(
        "kotlinx.coroutines.main.delay",
        default = false
    )

    /**
     * The main dispatcher when the `kotlinx.coroutines.main.delay` system property is `true`
     * and the main dispatcher is usable; otherwise the fallback.
     */
    val mainDispatcher: MainCoroutineDispatcher = createMainDispatcher()

    fun createMainDispatcher(): MainCoroutineDispatcher {
        // With the kotlinx.coroutines.main.delay property off, which is the default, the fallback
        // is always used.
        if (!mainDelayEnabled) return DispatcherDefaults.mainFallback
        val delegate = Dispatchers.Main
        // Dispatchers.Main is used only when valid and a MainCoroutineDispatcher; otherwise the
        // fallback.
        return if (delegate.isInvalid() || delegate !is MainCoroutineDispatcher) DispatcherDefaults.mainFallback else delegate
    }
}
