/*
 * Stage listener for one network call: untyped result, text error.
 */
package app.net

interface NetCallback {

    fun onStart()

    fun onSuccess(data: Any?)

    fun onError(msg: String)

    fun onFinish()
}
