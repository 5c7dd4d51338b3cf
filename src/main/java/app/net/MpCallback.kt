package app.net

/**
 * Net.netListener: the backend refused a request for want of permission. NetErrorHandler already shows
 * the server's message, so nothing more is done here.
 */
class MpCallback : NetListener {
    override fun onNoPermission() {
    }
}
