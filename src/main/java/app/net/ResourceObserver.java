package app.net;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ResourceObserver<T> implements Observer<T>, Disposable{
    /** The active subscription. */
    public final AtomicReference<Disposable> upstream = new AtomicReference<Disposable>();

    /** The list of additional disposables. */
    public final CompositeDisposable resources = new CompositeDisposable();

    /**
     * Adds a disposable resource to this {@code ResourceObserver}.
     * @param resource the resource to add, not null
     */
    public final void addResource(@NonNull Disposable resource) {
        // A null resource fails here, before it can reach the composite.
        ObjectHelper.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }

    @Override
    public final void dispose() {
        // Only the call that actually disposes upstream also disposes the resources, so repeated
        // dispose() calls do that once.
        if (DisposableHelper.dispose(upstream)) {
            resources.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(upstream.get());
    }

    @Override
    public final void onSubscribe(@NonNull Disposable s) {
        // onStart runs only when setOnce reports that upstream was newly set, not for a second
        // subscription.
        if (EndConsumerHelper.setOnce(upstream, s, ResourceObserver.class)) {
            onStart();
        }
    }

    /**
     * Called once the upstream has been set. */
    public void onStart() {

    }

}
