/*
 * Serves as a base for single-value observers that hold one upstream Disposable plus extra
 * resources and dispose of all of them together.
 */
package app.net;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ResourceObserver2<T> implements SingleObserver<T>, Disposable{
    public final AtomicReference<Disposable> upstream = new AtomicReference<Disposable>();
    public final CompositeDisposable resources = new CompositeDisposable();
    public final void addResource(@NonNull Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }
    @Override
    public final void onSubscribe(@NonNull Disposable d) {
        // Only the first upstream is kept; a later one is disposed and reported, and onStart does
        // not run again.
        if (EndConsumerHelper.setOnce(this.upstream, d, ResourceObserver2.class)) {
            onStart();
        }
    }
    public void onStart() {

    }
    @Override
    public final void dispose() {
        // Only the call that actually disposes upstream also disposes the resources, so repeated
        // calls do nothing more.
        if (DisposableHelper.dispose(upstream)) {
            resources.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(upstream.get());
    }
}
