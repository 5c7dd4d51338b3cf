/*
 * Single-style source that, for every subscriber, asks the supplier for a Throwable and signals it
 * at once: onSubscribe with an empty disposable, then onError.
 */
package app.net;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

public final class ErrorCallableObservable<T> extends NetRequest<T> {
    public final Callable<? extends Throwable> errorSupplier;

    public ErrorCallableObservable(Callable<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> s) {
        Throwable error;
        try {
            // A null result turns into the NullPointerException from requireNonNull, which is
            // caught below and delivered; fatal throwables are rethrown instead.
            error = ObjectHelper.requireNonNull(errorSupplier.call(), "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable e) {
            error = e;
            ErrorReporter.throwIfFatal(error);
        }
        EmptyDisposable.error(error, s);
    }
}
