package app.net

/**
 * What the network layer asks the app to do when the backend ends the session or wants the wallet
 * opened; Net.netCallback holds the app's one implementation.
 */
interface NetCallbackA {

    fun navigateToStart()

    /** [blockMessage] is the UserBlockMessage that explains the log-out, when there is one. */
    fun navigateToLogin(blockMessage: Any?)

    fun needOpenWallet(message: String)

    fun logoutToLogin()
}
