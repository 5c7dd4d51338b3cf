/*
 * Base subscriber that asks for one item on subscribe, logs errors under the NetObserver tag with
 * their message or an empty string, and ignores completion.
 */
package app.net

abstract class BaseNetSubscriber<T> : Subscriber<T> {

    override  fun onSubscribe(m: Subscription?) {
        m?.let {
            it.request(1);
        }
    }
    override  fun onError(e: Throwable?) {
        LogUtil.e("NetObserver",e,e?.message ?: "");
    }

    override  fun onComplete() {

    }

    companion object {
        const val TAG = "CommonSubscriber"
    }

}
