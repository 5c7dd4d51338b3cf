/*
 * Base RxJava observer for network calls that supplies default handling for everything except
 * onNext. It can be built with a Context or with a BaseView2. Each constructor assigns only one of
 * the two delegated properties. On error it logs the throwable, hides the view's loading state and
 * passes the view, the context and the error to ErrorHandler.
 */
package app.net

import android.content.Context
import com.draneria.im.xxcore.util.Weak
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class NetObserver<T> : Observer<T> {
    constructor(context: Context? = null) {
        this.act = context
    }

    /**
     * Both delegates are initialised before either secondary constructor body runs, so the
     * assignments in the constructors reach them.
     */
    private val contextRef: Weak<Context?> = Weak()
    private val viewRef: Weak<BaseView2?> = Weak()
    private var act: Context? by contextRef
    var baseView: BaseView2? by viewRef
        private set

    constructor(view: BaseView2) {
        this.baseView = view
    }

    override fun onSubscribe(d: Disposable) {}
    override fun onError(e: Throwable) {
        // baseView or act may be null, depending on which constructor was used.
        LogUtil.logException(TAG, e, e.message)
        baseView?.hideLoading()
        ErrorHandler.handleError(baseView, act, e, true)
    }

    override fun onComplete() {}
    companion object {
        const val TAG = "NetObserver"
    }
}
