/*
 * Keeps a global, replaceable LoadMoreView that defaults to a LoadMoreStateView; init does
 * nothing.
 */
package app.net

object ProviderHolder {

    @JvmStatic
    var provider: LoadMoreView = LoadMoreStateView()

    @JvmStatic
    fun init() {

    }
}
