/*
 * Base class for operators that sit between an upstream Subscription and an Observer2 downstream
 * and may take part in queue fusion. onSubscribe accepts one upstream and keeps it as a
 * QueueSubscription when it is one. It then forwards this object downstream unless
 * beforeDownstream vetoes, after which afterDownstream runs. Terminal signals pass through once,
 * guarded by done, while request, cancel, clear and isEmpty delegate upstream.
 */
package app.net;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

public abstract class BasicFuseableSubscriber<T, R> implements FlowableSubscriber<T>, QueueSubscription<R> {
    public final Observer2<? super R> downstream;
    public Subscription upstream;
    public QueueSubscription<T> upstreamFusable;
    public boolean done;
    /**
     * Fusion mode granted by upstream; it stays 0 when fusion is refused or never requested.
     */
    public int sourceMode;

    public BasicFuseableSubscriber(Observer2<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSubscribe(Subscription s) {
        // validate refuses a second subscription and cancels the new one, so upstream is set only
        // once.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            if (s instanceof QueueSubscription) {
                this.upstreamFusable = (QueueSubscription<T>) s;
            }
            if (beforeDownstream()) {
                downstream.onSubscribe(this);
                afterDownstream();
            }
        }
    }

    public boolean beforeDownstream() {
        return true;
    }

    public void afterDownstream() {
    }

    @Override
    public void onError(Throwable t) {
        // A late error after termination goes to the global handler instead of downstream.
        if (done) {
            ErrorPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    public final void fail(Throwable t) {
        ErrorReporter.throwIfFatal(t);
        // Fatal errors are rethrown first; upstream is then cancelled before the error goes
        // downstream, so no further items follow it.
        upstream.cancel();
        onError(t);
    }

    // Passes the fusion request upstream unless the boundary flag (4) is set; 0 means no fusion
    public final int requestUpstreamFusion(int mode) {
        QueueSubscription<T> qs = upstreamFusable;
        if (qs != null && (mode & 4) == 0) {
            int m = qs.requestFusion(mode);
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }

    @Override
    public void clear() {
        // Usable only after fusion succeeded; upstreamFusable is null if upstream was not a
        // QueueSubscription.
        upstreamFusable.clear();
    }

    @Override
    public boolean isEmpty() {
        return upstreamFusable.isEmpty();
    }

    @Override
    public void request(long n) {
        upstream.request(n);
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(R v1, R v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
