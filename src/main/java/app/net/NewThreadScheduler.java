/*
 * Provides a scheduler in which every worker is a NewThreadWorker built from one thread factory.
 * By default that factory is shared and takes its thread priority from a system property.
 */
package app.net;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.NewThreadWorker;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.schedulers.RxThreadFactory;

import java.util.concurrent.ThreadFactory;

public final class NewThreadScheduler extends Scheduler {

    public static final String PRIORITY_PROPERTY = "rx2.newthread-priority";
    public static final String THREAD_NAME = "RxNewThreadScheduler";

    public static final RxThreadFactory DEFAULT_FACTORY;

    static {

        // An absent property gives NORM_PRIORITY, 5; out-of-range values are clamped to between 1
        // and 10, so 15 becomes 10 and 0 becomes 1.
        int priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, Integer.getInteger(PRIORITY_PROPERTY, Thread.NORM_PRIORITY)));

        DEFAULT_FACTORY = new RxThreadFactory(THREAD_NAME, priority);
    }

    public NewThreadScheduler(){
        this(DEFAULT_FACTORY);
    }

    public final ThreadFactory threadFactory;

    public NewThreadScheduler(ThreadFactory factory) {
        threadFactory = factory;
    }

    @NonNull
    @Override
    public Worker createWorker() {
        // Each call creates a separate worker that uses the same factory.
        return new NewThreadWorker(threadFactory);
    }

}
