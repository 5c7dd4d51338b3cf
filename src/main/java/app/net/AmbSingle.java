/*
 * Races several single-value sources and relays to one observer only the first success or error
 * among them. Sources come from the array or, when it is null, from the iterable, which is copied
 * into a growable array on each subscription. Every source gets its own AmbSingleObserver, and all
 * of them share one AtomicBoolean winner flag and one CompositeDisposable. The first to flip the
 * flag disposes the composite, which stops the rest, and later errors go to
 * ErrorPlugins.onErrorUndeliverable.
 */
package app.net;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Signals the event of the first source emitting a success value or any event.
 *
 * @param <T> the value type
 */
public final class AmbSingle<T> extends NetRequest<T> {
    public final ApiFlow<? extends T>[] sources;
    public final Iterable<? extends ApiFlow<? extends T>> sourcesIterable;

    public AmbSingle(ApiFlow<? extends T>[] sources,
                     Iterable<? extends ApiFlow<? extends T>> sourcesIterable) {
        this.sources = sources;
        this.sourcesIterable = sourcesIterable;
    }

    /**
     * Builds the source list, hands the composite to the observer before any source is subscribed,
     * then subscribes the sources in order.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void subscribeActual(final SingleObserver<? super T> observer) {
        ApiFlow<? extends T>[] sources = this.sources;
        int count = 0;
        if (sources == null) {
            sources = new ApiFlow[8];
            try {
                Iterator<? extends ApiFlow<? extends T>> iterator = sourcesIterable.iterator();
                while (iterator.hasNext()) {
                    ApiFlow<? extends T> p = iterator.next();
                    if (p == null) {
                        EmptyDisposable.error(new NullPointerException("One of the sources is null"), observer);
                        return;
                    }

                    // grow the array by a quarter when full
                    if (count == sources.length) {
                        // For example, a ninth source finds count 8 equal to length 8, so a new
                        // array of 8 + (8 >> 2) = 10 slots is made.
                        ApiFlow<? extends T>[] b = new ApiFlow[count + (count >> 2)];
                        System.arraycopy(sources, 0, b, 0, count);
                        sources = b;
                    }
                    sources[count++] = p;
                }
            } catch (Throwable e) {
                // No source has been subscribed yet, so a failure of the iterable only needs
                // reporting and passing on as an error.
                ErrorReporter.report(e);
                EmptyDisposable.error(e, observer);
                return;
            }
        } else {
            count = sources.length;
        }

        final AtomicBoolean winner = new AtomicBoolean();
        final CompositeDisposable set = new CompositeDisposable();
        observer.onSubscribe(set);

        for (int i = 0; i < count; i++) {
            ApiFlow<? extends T> s1 = sources[i];

            // Stops subscribing further sources once a winner, or the downstream, has disposed the
            // composite.
            if (set.isDisposed()) {
                return;
            }

            if (s1 == null) {
                // A null entry ends the race: sources already subscribed are disposed, and the
                // error is sent only if no source has won.
                set.dispose();
                NullPointerException ex = new NullPointerException("One of the sources is null");
                if (winner.compareAndSet(false, true)) {
                    observer.onError(ex);
                } else {
                    ErrorPlugins.onErrorUndeliverable(ex);
                }
                return;
            }

            s1.subscribe(new AmbSingleObserver<>(observer, set, winner));
        }
    }

    /**
     * Observes one source; the winner flag and composite are shared with its siblings, while
     * disposable belongs to this source alone.
     */
    public static final class AmbSingleObserver<T> implements SingleObserver<T> {

        public final SingleObserver<? super T> observer;

        public final CompositeDisposable composite;

        public final AtomicBoolean winner;

        public Disposable disposable;

        public AmbSingleObserver(SingleObserver<? super T> observer, CompositeDisposable set, AtomicBoolean winner) {
            this.observer = observer;
            this.composite = set;
            this.winner = winner;
        }

        @Override
        public void onError(Throwable e) {
            if (winner.compareAndSet(false, true)) {
                composite.remove(disposable);
                composite.dispose();

                observer.onError(e);

            } else {
                // A losing error cannot reach the observer, so it goes to the global
                // undeliverable-error hook.
                ErrorPlugins.onErrorUndeliverable(e);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.disposable = d;
            composite.add(d);
        }

        @Override
        public void onSuccess(T value) {
            // A success that arrives after another source has won is dropped without any report.
            if (winner.compareAndSet(false, true)) {
                composite.remove(disposable);
                composite.dispose();

                observer.onSuccess(value);
            }
        }
    }

}
