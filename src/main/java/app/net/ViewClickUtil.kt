package app.net

import android.view.View
import java.util.concurrent.TimeUnit

//输出日志
private fun printError(throwable: Throwable) {
    throwable.printStackTrace()
}

/**
 * The listener's return value is ignored, and errors are only printed, so one failure ends the
 * subscription without crashing.
 */
fun View.bindClicksFn(lifecycleTransformer: CountdownState<View>, clickListener: (View) -> Unit?): Disposable {
    // Debounce means a burst of taps gives one call, made 500 ms after the last tap.
    return ViewClickObservable
            .observeClicks(this)
            .debounce(500, TimeUnit.MILLISECONDS)
            .`as`(lifecycleTransformer)//绑定生命周期
            .subscribe({ invokeFnRx(clickListener, this, it) }, { printError(it) })

}

private fun invokeFnRx(
        clickListener: (View) -> Unit?,
        view: View,
        value: View
) {
    clickListener.invoke(view)
}


/**
 * This subscription is not tied to a lifecycle, so the caller owns the returned Disposable and
 * must dispose it.
 */
fun View.clicks(clickListener: View.OnClickListener): Disposable {
    val observable = ViewClickObservable.observeClicks(this)
            .debounce(500, TimeUnit.MILLISECONDS)

    return observable.subscribe({
        invokeListenerRx(clickListener, this, it)
    }, { printErrorListener(it) })

}

/**
 * This is also unbound, so keep the Disposable and dispose it to stop delivery.
 */
fun View.clicksFn(fn: (View) -> Unit?): Disposable {
    val observable = ViewClickObservable.observeClicks(this)
            .debounce(500, TimeUnit.MILLISECONDS)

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
 * This is the listener form of bindClicksFn, with the same 500 ms debounce and lifecycle binding.
 */
fun View.bindClicks(
        lifecycleTransformer: CountdownState<View>,
        clickListener: View.OnClickListener
): Disposable {
    val observable = ViewClickObservable
            .observeClicks(this)
            .debounce(500, TimeUnit.MILLISECONDS)
            .`as`(lifecycleTransformer)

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
