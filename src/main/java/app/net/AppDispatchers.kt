package app.net

import kotlinx.coroutines.Dispatchers

/**
 * The coroutine dispatchers the app's screens switch to.
 */
object AppDispatchers {
    val main = Dispatchers.Main
}
