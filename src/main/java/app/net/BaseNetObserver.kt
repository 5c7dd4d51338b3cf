/*
 * Base single observer for network calls: subclasses supply onSuccess, while every error is
 * logged, ends any progress on the attached view, then goes to NetErrorHandler.
 */
package app.net

import android.content.Context
import com.draneria.im.xxcore.util.Weak
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * 网络请求观察类，对异常情况统一处理
 */
abstract class BaseNetObserver<T> : SingleObserver<T> {
    private var act: Context? by Weak()
    var baseView: BaseView2? by Weak()
        private set

    /**
     * Each constructor sets just one of act or baseView, so onError always passes one of them as
     * null.
     */
    constructor(context: Context? = null) {
        act = context
    }

    constructor(view: BaseView2) {
        baseView = view
    }

    override fun onError(e: Throwable) {
        LogUtil.logException("NetObserver", e, e.message)
        baseView?.dismissProgress()
        NetErrorHandler.handleError(baseView,act,e,true)
    }

    override fun onSubscribe(d: Disposable) {
    }
    companion object{
        const val TAG = "NetObserver"
    }

}
