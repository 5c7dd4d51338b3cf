/*
 * Network subscriber base that requests a single item on subscribe and, on error, logs the
 * exception, dismisses any progress shown by the bound LoadingController and hands the error to
 * NetErrorHandler.
 */
package app.net

import android.content.Context
import com.draneria.im.xxcore.util.Weak

abstract class BaseNetSubscriber2<T> : Observer2<T> {

    /**
     * Both references go through the Weak delegate, and each constructor sets only one of them.
     */
    private var act by Weak<Context>()
    var baseView by Weak<LoadingController>()
        private set

    constructor(v: LoadingController) {
        this.baseView = v
    }

    constructor(ct: Context? = null) {
        this.act = ct
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable?) {
        LogUtil.logException("NetObserver", e, e?.message ?: "")
        baseView?.dismissProgress()
        NetErrorHandler.handleError(baseView, act, e, true)
    }

    override fun onSubscribe(s: Subscription?) {
        // Only one element is requested, and no further request is made here.
        s?.request(1)
    }

    companion object {
        const val TAG = "NetSubscriber"
    }
}
