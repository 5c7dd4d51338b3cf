/*
 * Base RxJava Single observer that does nothing on subscribe and logs any error under the
 * NetObserver tag, leaving onSuccess to subclasses.
 */
package app.net

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

abstract class CommonSingleObserver<T> : SingleObserver<T> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onError(e: Throwable) {
        LogUtil.logException("NetObserver", e, e.message)

    }

    companion object {
        const val TAG = "CommonSingleObserver"
    }
}
