/*
 * Lets several threads feed one consumer so that, as long as every caller uses these helpers,
 * onNext, onError and onComplete never run at the same time and at most one terminal signal is
 * delivered. Callers share one AtomicInteger as a work-in-progress counter and one AtomicThrowable
 * that collects errors. The emitNext methods hold wip at 1 while a value is delivered, and the
 * terminate and addError methods increment it, so whoever moves wip off 0 delivers the signal.
 * Every helper comes in two forms, one for BaseObserver and one for Observer2.
 */
package app.net;

import io.reactivex.internal.util.AtomicThrowable;

import java.util.concurrent.atomic.AtomicInteger;

public final class HalfSerializer {

    /**
     * Only static helpers are used; constructing an instance always throws.
     */
    public HalfSerializer() {
        throw new IllegalStateException("No instances!");
    }

    public static void terminateObserver(BaseObserver<?> a, AtomicInteger wip, AtomicThrowable error) {
        // getAndIncrement returns 0 only when no emission is running and nothing terminated
        // earlier. Otherwise, for example while an emitter holds wip at 1, this call raises it to
        // 2, and the emitter's decrement leaves 1 and delivers the terminal signal itself.
        if (wip.getAndIncrement() == 0) {
            Throwable ex = error.terminate();
            if (ex != null) {
                a.onError(ex);
            } else {
                a.onComplete();
            }
        }
    }

    public static void terminateSubscriber(Observer2<?> s, AtomicInteger wip, AtomicThrowable error) {
        if (wip.getAndIncrement() == 0) {
            Throwable ex = error.terminate();
            if (ex != null) {
                s.onError(ex);
            } else {
                s.onComplete();
            }
        }
    }

    public static void addErrorObserver(BaseObserver<?> a, Throwable ex, AtomicInteger wip, AtomicThrowable error) {
        // addThrowable returns false once the container has already terminated, so a late error
        // cannot reach the consumer and is passed to reportUndeliverable instead.
        if (error.addThrowable(ex)) {
            if (wip.getAndIncrement() == 0) {
                a.onError(error.terminate());
            }
        } else {
            ErrorPlugins.reportUndeliverable(ex);
        }
    }

    public static void addErrorSubscriber(Observer2<?> s, Throwable ex, AtomicInteger wip, AtomicThrowable error) {
        if (error.addThrowable(ex)) {
            if (wip.getAndIncrement() == 0) {
                s.onError(error.terminate());
            }
        } else {
            ErrorPlugins.reportUndeliverable(ex);
        }
    }
    public static <T> void emitNextSubscriber(Observer2<? super T> s, T value, AtomicInteger wip, AtomicThrowable error) {
        // The plain read skips the CAS when wip is nonzero; a value that arrives during another
        // emission or after termination is dropped, not queued.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            s.onNext(value);
            // a terminal event arrived while emitting: deliver it now
            if (wip.decrementAndGet() != 0) {
                Throwable ex = error.terminate();
                if (ex != null) {
                    s.onError(ex);
                } else {
                    s.onComplete();
                }
            }
        }
    }

    public static <T> void emitNextObserver(BaseObserver<? super T> a, T value, AtomicInteger wip, AtomicThrowable error) {
        // Same protocol as emitNextSubscriber, applied to a BaseObserver.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            a.onNext(value);
            // a terminal event arrived while emitting: deliver it now
            if (wip.decrementAndGet() != 0) {
                Throwable ex = error.terminate();
                if (ex != null) {
                    a.onError(ex);
                } else {
                    a.onComplete();
                }
            }
        }
    }
}
