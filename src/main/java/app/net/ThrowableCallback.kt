package app.net

/**
 * Meant to be used as a plain function type (Throwable?) -> Unit while exposing onError for
 * subclasses.
 */
abstract class ThrowableCallback : (Throwable?) -> Unit {

    abstract fun onError(throwable: Throwable?)
}
