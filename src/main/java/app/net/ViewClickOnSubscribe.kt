package app.net

import android.view.View
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.MainThreadDisposable

/** Emits the view on each click while subscribed; disposing removes the click listener. */
class ViewClickOnSubscribe(val view: View) : ObservableOnSubscribe<View> {
    override fun subscribe(emitter: ObservableEmitter<View>) {
        MainThreadDisposable.verifyMainThread()
        emitter.setDisposable(object : MainThreadDisposable() {
            override fun onDispose() = view.setOnClickListener(null)
        })
        view.setOnClickListener { if (!emitter.isDisposed) emitter.onNext(it) }
    }
}
