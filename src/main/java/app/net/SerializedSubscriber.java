/*
 * Serializes onNext, onError and onComplete calls that may come from several threads, so the
 * downstream observer sees one call at a time. A caller that finds emitting false claims it under
 * the lock, calls downstream directly and then drains. Callers that find it true wrap their signal
 * with NotificationLite and add it to a ChunkedList, created only when needed, for the emitting
 * caller to replay. Once done is set, later values are dropped and later errors go to
 * ErrorPlugins. Downstream receives this object as its Subscription, and request and cancel pass
 * straight to upstream.
 */
package app.net;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.NotificationLite;

public final class SerializedSubscriber<T> implements FlowableObserver<T>, Subscription {

    public final Observer2<? super T> downstream;
    /**
     * Decides where an error that arrives during another call's emission goes in the queue; see
     * onError.
     */
    public final boolean              delayError;

    /**
     * Capacity handed to each ChunkedList when a queue is first needed.
     */
    public static final int BUFFER_SIZE = 4;

    public Subscription upstream;

    /**
     * Guarded by this; while true, exactly one caller owns delivery to downstream and all others
     * only enqueue.
     */
    public boolean emitting;
    /**
     * Null means nothing is pending; drainLoop takes the whole list and sets the field back to
     * null.
     */
    public ChunkedList<Object> queue;

    /**
     * Volatile so the unlocked checks at the top of each signal method see termination; each check
     * is repeated inside the lock.
     */
    public volatile boolean done;

    public SerializedSubscriber(Observer2<? super T> downstream) {
        this(downstream, false);
    }

    public SerializedSubscriber(Observer2<? super T> downstream, boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Only the first valid subscription is kept, and downstream gets this wrapper so its
        // demand and cancellation pass through.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        // A null value cancels upstream and becomes an error, because nulls may not be emitted.
        if (t == null) {
            upstream.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // Another caller is delivering, so the value is left for that caller's drainLoop.
            if (emitting) {
                ChunkedList<Object> q = queue;
                if (q == null) {
                    q = new ChunkedList<Object>(BUFFER_SIZE);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            // Delivery is claimed inside the lock but performed outside it, so the lock is never
            // held while downstream code runs.
            emitting = true;
        }

        downstream.onNext(t);

        // Replays whatever other threads queued while downstream.onNext ran.
        drainLoop();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            ErrorPlugins.reportError(t);
            return;
        }
        boolean reportError = false;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else
                if (emitting) {
                // done is set at once so later signals are dropped even though the error itself
                // reaches downstream only when the emitter drains.
                done = true;
                ChunkedList<Object> q = queue;
                if (q == null) {
                    q = new ChunkedList<Object>(BUFFER_SIZE);
                    queue = q;
                }
                Object error = NotificationLite.error(t);

                // Without delayError the error replaces whatever is still queued
                if (delayError) {
                    q.add(error);
                } else {
                    q.setFirst(error);
                }
                return;
            } else {
                // emitting stays true for good, so no later signal can reach downstream after the
                // error.
                done = true;
                emitting = true;
            }
        }

        if (reportError) {
            ErrorPlugins.reportError(t);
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
            // Unlike onError, done is not set here; the completion marker is delivered by the
            // active caller's drainLoop.
            if (emitting) {
                ChunkedList<Object> q = queue;
                if (q == null) {
                    q = new ChunkedList<Object>(BUFFER_SIZE);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    // Replays queued notifications until the queue is empty or a terminal event was delivered
    public void drainLoop() {
        for (; ; ) {
            ChunkedList<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    // emitting is released only after the queue is seen to be empty inside the
                    // lock, so an item added concurrently always has a caller to deliver it.
                    emitting = false;
                    return;
                }
                // The batch is detached under the lock and replayed without it, while new arrivals
                // start a fresh list.
                queue = null;
            }

            // On a terminal notification the method returns with emitting still true, which keeps
            // every later call from reaching downstream.
            if (q.acceptAnyObserver(downstream)) {
                return;
            }
        }
    }

    /**
     * Requires onSubscribe to have run first, since upstream is null until then.
     */
    @Override
    public void request(long n) {
        upstream.request(n);
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }
}
