package app.net

/** Net.netListener: told when the backend refuses a request for want of permission. */
interface NetListener {
    fun onNoPermission()
}
