/*
 * Base RxJava observer that keeps its one upstream Disposable in an atomic reference, so dispose
 * and isDisposed act on whatever subscription onSubscribe accepted. Subclasses get onStart only
 * after that validation succeeds.
 */
package app.net;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractDisposableObserver<T> implements ResultObserver<T>, io.reactivex.disposables.Disposable {
    public final AtomicReference<io.reactivex.disposables.Disposable> upstream = new AtomicReference<>();

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this.upstream);
    }

    @Override
    public final boolean isDisposed() {
        // True only once dispose has swapped in RxJava's shared DISPOSED marker; the check
        // compares by identity.
        return this.upstream.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSubscribe(@NonNull io.reactivex.disposables.Disposable v) {
        if (UpstreamHelper.validate(this.upstream, v, AbstractDisposableObserver.class)) {
            onStart();
        }
    }

    /** Called once the upstream has been accepted. */
    public void onStart() {
    }
}
