/*
 * Turns a view's click stream into a debounced Rx subscription that calls a Kotlin lambda or a
 * View.OnClickListener with that view. Each entry point builds the same chain:
 * ViewClickObservable.observeClicks, then a 500 ms debounce on the Android main thread, optionally
 * a lifecycle transformer, then subscribe. It hands back the resulting Disposable. The short
 * aliases and the ViewClickUtil object only forward to clicksFn, clicks, bindClicks or
 * bindClicksFn.
 */
package app.net

import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import com.trello.rxlifecycle3.LifecycleTransformer
import io.reactivex.disposables.Disposable

//输出日志
private fun printError(throwable: Throwable) {
    throwable.printStackTrace()
}

/**
 * Debounce keeps only the last click of a burst and fires 500 ms after it. Taps at 0, 200 and 400
 * ms give one callback at about 900 ms, on the main thread. The lifecycle transformer sits after
 * the debounce, so once it ends the stream, no further click reaches the callback.
 */
fun View.bindClicksFn(lifecycleTransformer: LifecycleTransformer<View>, clickListener: (View) -> Unit?): Disposable {
    return ViewClickObservable
            .observeClicks(this)
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .compose(lifecycleTransformer)//绑定生命周期
            .subscribe({ invokeFnRx(clickListener, this, it) }, { printError(it) })

}

/**
 * The emitted value is ignored: the listener always gets the receiver view, and its nullable
 * result is dropped.
 */
private fun invokeFnRx(
        clickListener: (View) -> Unit?,
        view: View,
        value: View
) {
    clickListener.invoke(view)
}


/**
 * There is no lifecycle binding here, so the subscription lasts until the caller disposes the
 * returned Disposable.
 */
fun View.clicks(clickListener: View.OnClickListener): Disposable {
    val observable = ViewClickObservable.observeClicks(this)
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())

    // If the listener throws, RxJava disposes this subscription and passes the exception to the
    // error handler, so the view stops reacting to clicks.
    return observable.subscribe({
        invokeListenerRx(clickListener, this, it)
    }, { printErrorListener(it) })

}

fun View.clicksFn(fn: (View) -> Unit?): Disposable {
    val observable = ViewClickObservable.observeClicks(this)
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())

    return observable.subscribe({
        invokeFn(fn, this, it)
    }, { printErrorRx(it) })

}

private fun printErrorRx(t: Throwable) {
    t.printStackTrace()
}

private fun invokeFn(
        clickListener: (View) -> Unit?,
        view: View,
        value: View
) {
    clickListener.invoke(view)
}


private fun printErrorListener(t: Throwable) {
    t.printStackTrace()
}

private fun invokeListenerRx(
        clickListener: View.OnClickListener,
        view: View,
        value: View
) {
    clickListener.onClick(view)
}

/**
 * Works like bindClicksFn, but calls a View.OnClickListener with the receiver view.
 */
fun View.bindClicks(
        lifecycleTransformer: LifecycleTransformer<View>,
        clickListener: View.OnClickListener
): Disposable {
    val observable = ViewClickObservable
            .observeClicks(this)
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .compose(lifecycleTransformer)

    return observable.subscribe({
        invokeListener(clickListener, this, it)
    }, { printErrorFn(it) })

}

private fun printErrorFn(t: Throwable) {
    t.printStackTrace()
}

private fun invokeListener(
        clickListener: View.OnClickListener,
        view: View,
        value: View
) {
    clickListener.onClick(view)
}

// The same debounced clicks under the names that callers use.
fun View.click(fn: (View) -> Unit?): Disposable = clicksFn(fn)
fun View.onClick(fn: (View) -> Unit?): Disposable = clicksFn(fn)
fun View.onClick(clickListener: View.OnClickListener): Disposable = clicks(clickListener)
fun View.onSingleClick(fn: (View) -> Unit): Disposable = clicksFn(fn)
fun View.onViewClick(fn: (View) -> Unit): Disposable = clicksFn(fn)
fun View.singleClick(fn: (View) -> Unit?): Disposable = clicksFn(fn)
fun View.setClick(fn: (View) -> Unit): Disposable = clicksFn(fn)

/** The click helpers above, called with the view as the first argument. */
object ViewClickUtil {
    // Each method forwards to one of the extensions, so every one shares the 500 ms trailing
    // debounce and returns a Disposable that the caller owns.
    fun clicksFn(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun setOnClick(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun setClickListener(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun setClickListener(view: View, clickListener: View.OnClickListener): Disposable = view.clicks(clickListener)
    fun onClick(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun click(view: View, fn: (View) -> Unit): Disposable = view.clicksFn(fn)
    fun setOnClickListener(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun setOnClickListener(view: View, clickListener: View.OnClickListener): Disposable = view.clicks(clickListener)
    fun setOnSafeClickListener(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun setOnSafeClick(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    // Uses the same trailing debounce as the others: the callback runs once the taps stop, not on
    // the first tap.
    fun throttleClick(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun singleClick(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun onSingleClick(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun setSingleClick(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun setSingleClickListener(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun setOnSingleClick(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun setOnClickWithShake(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    // A second tap within 500 ms does not give two calls; it restarts the wait, and one call
    // follows the last tap.
    fun noDoubleClick(view: View, fn: (View) -> Unit?): Disposable = view.clicksFn(fn)
    fun bindClick(view: View, clickListener: View.OnClickListener): Disposable = view.clicks(clickListener)
    fun bindClick(view: View, lifecycle: LifecycleTransformer<View>, clickListener: View.OnClickListener): Disposable =
        view.bindClicks(lifecycle, clickListener)
    fun clickWithLifecycle(view: View, lifecycle: LifecycleTransformer<View>, clickListener: View.OnClickListener): Disposable =
        view.bindClicks(lifecycle, clickListener)
    // The only lambda variant here that is tied to a lifecycle; the other lambda methods stay
    // subscribed until disposed.
    fun clickWithLifecycle(view: View, lifecycle: LifecycleTransformer<View>, fn: (View) -> Unit?): Disposable =
        view.bindClicksFn(lifecycle, fn)
}
