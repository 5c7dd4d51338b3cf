package app.net

/**
 * Lets a screen show messages, errors and a loading state.
 */
interface UiCallback {
    fun showMessage(message: String)
    fun setLoading(loading: Boolean)
    fun showError(message: String)
}
