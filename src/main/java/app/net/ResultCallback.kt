/*
 * Callback that reports a result code and a success flag.
 */
package app.net

interface ResultCallback {
        fun onResult(code: Int, success: Boolean)
    }
