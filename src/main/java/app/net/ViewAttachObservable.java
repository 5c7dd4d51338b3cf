/*
 * Emits the shared DETACHED object through an Emitter2 every time the view is detached from its
 * window. subscribe must run on the main thread; it creates an AttachDisposable, hands it to the
 * emitter and registers it as the view's attach-state listener, and disposing it removes that
 * listener.
 */
package app.net;

import android.view.View;

import io.reactivex.android.MainThreadDisposable;

public final class ViewAttachObservable implements EmitterSource<Object> {

    /**
     * One shared instance, so subscribers can compare emitted items by identity.
     */
    public static final Object DETACHED = new Object();

    public final View view;

    public ViewAttachObservable(View view) {
        this.view = view;
    }

    @Override
    public void subscribe(Emitter2<Object> emitter) throws Exception {
        // Throws when called off the main thread, since view listeners must be changed there.
        MainThreadDisposable.verifyMainThread();
        AttachDisposable disposable = new AttachDisposable(emitter);
        // The disposable is given to the emitter before the listener is added, so disposal can
        // always remove the listener.
        emitter.setDisposable(disposable);
        view.addOnAttachStateChangeListener(disposable);
    }

    public class AttachDisposable extends MainThreadDisposable implements View.OnAttachStateChangeListener {

        public final Emitter2<Object> emitter;

        public AttachDisposable(Emitter2<Object> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            emitter.onNext(DETACHED);
        }

        @Override
        public void onDispose() {
            view.removeOnAttachStateChangeListener(this);
        }
    }

}
