/*
 * Wraps a FlowableSource so that signals arriving from several threads reach it one at a time. A
 * caller that finds another emission in progress stores its signal as a NotificationLite entry in
 * a lazily created ChunkedList and returns. The emitting caller delivers its own signal outside
 * the lock, and drainQueue then replays queued entries through test until the queue stays empty.
 * done stops all signals after the first terminal one, and subscription and status queries go
 * straight to the wrapped source.
 */
package app.net;

import io.reactivex.annotations.Nullable;
import io.reactivex.internal.util.NotificationLite;

public final class SerializedProcessor<T> extends FlowableSource<T> implements ChunkedList.ItemPredicate<Object> {
    public final FlowableSource<T> downstream;
    /**
     * Guarded by this object's monitor; true while one thread is delivering to downstream.
     */
    public boolean emitting;
    public ChunkedList<Object> queue;

    /**
     * Volatile so that the unlocked fast-path checks see termination; each check is repeated under
     * the lock.
     */
    public volatile boolean done;

    public SerializedProcessor(FlowableSource<T> actual) {
        this.downstream = actual;
    }

    @Override
    public void subscribeActual(BaseObserver<? super T> observer) {
        downstream.subscribe(observer);
    }

    @Override
    @Nullable
    public Throwable getThrowable() {
        return downstream.getThrowable();
    }

    @Override
    public boolean hasThrowable() {
        return downstream.hasThrowable();
    }

    @Override
    public boolean hasComplete() {
        return downstream.hasComplete();
    }

    @Override
    public boolean hasSubscribers() {
        return downstream.hasSubscribers();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stays true when the processor has already terminated, so a late Disposable is disposed
        // rather than forwarded.
        boolean cancel = true;
        if (!done) {
            synchronized (this) {
                if (!done) {
                    if (emitting) {
                        ChunkedList<Object> q = queue;
                        if (q == null) {
                            q = new ChunkedList<>(4);
                            queue = q;
                        }
                        q.add(NotificationLite.disposable(d));
                        return;
                    }
                    emitting = true;
                    cancel = false;
                }
            }
        }
        if (cancel) {
            d.dispose();
        } else {
            downstream.onSubscribe(d);
            drainQueue();
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                ChunkedList<Object> q = queue;
                if (q == null) {
                    q = new ChunkedList<>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }

        // Delivered outside the lock so downstream work never blocks other producers, which queue
        // their signals meanwhile.
        downstream.onNext(t);

        drainQueue();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            ErrorPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                done = true;
                if (emitting) {
                    ChunkedList<Object> q = queue;
                    if (q == null) {
                        q = new ChunkedList<>(4);
                        queue = q;
                    }
                    // The error is placed ahead of any queued items
                    q.setFirst(NotificationLite.error(t));
                    return;
                }
                reportError = false;
                emitting = true;
            }
        }
        // True when another thread terminated between the unlocked check and taking the lock; the
        // error then goes to the global handler.
        if (reportError) {
            ErrorPlugins.onError(t);
            return;
        }
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            if (emitting) {
                ChunkedList<Object> q = queue;
                if (q == null) {
                    q = new ChunkedList<>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            emitting = true;
        }
        downstream.onComplete();
    }

    public void drainQueue() {
        for (; ; ) {
            ChunkedList<Object> list;
            synchronized (this) {
                // The whole batch is swapped out under the lock, so signals added during replay
                // land in a new list for the next pass of the loop.
                list = queue;
                if (list == null) {
                    // Clearing emitting only when nothing is queued ensures no entry is left
                    // behind.
                    emitting = false;
                    return;
                }
                queue = null;
            }
            list.forEachWhile(this);
        }
    }

    @Override
    public boolean test(Object o) {
        // acceptFull calls the matching downstream method and reports true for a complete or error
        // entry.
        return NotificationLite.acceptFull(o, downstream);
    }
}
