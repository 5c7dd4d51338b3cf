package app.net

/**
 * Lets a screen show messages and a loading state, and take an order the page asks to pay.
 */
interface UiCallback {
    fun showMessage(message: String)
    fun setLoading(loading: Boolean)
    fun openOrderPay(orderData: String)
}
