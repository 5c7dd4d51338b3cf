/*
 * Runs scheduled work on one shared executor: every worker and every direct task submits to the
 * ScheduledExecutorService held in executorRef. That reference is the scheduler's whole state.
 * start and shutdown swap it with compare-and-set and getAndSet, and an executor that is already
 * shut down serves as the stopped marker. Work submitted while stopped is rejected by that marker,
 * and each scheduling path turns the rejection into an error report plus an empty Disposable.
 */
package app.net;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.internal.schedulers.ScheduledDirectPeriodicTask;
import io.reactivex.internal.schedulers.ScheduledDirectTask;
import io.reactivex.internal.schedulers.ScheduledRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 单线程实现
 * Scheduler that uses a single shared thread that allows multiple concurrent {@link Worker}s running
 * on it with equal chance of execution in FIFO order.
 */
public final class SingleScheduler extends Scheduler {

    /**
     * This is the stopped marker. It is created with no core threads and shut down at once, so
     * anything submitted to it throws RejectedExecutionException.
     */
    public static final ScheduledExecutorService SHUTDOWN_EXECUTOR;

    static {
        SHUTDOWN_EXECUTOR = Executors.newScheduledThreadPool(0);
        SHUTDOWN_EXECUTOR.shutdown();
    }

    public static final RxThreadFactory THREAD_FACTORY;
    public static final String THREAD_NAME_PREFIX = "RxSingleScheduler";

    public static final String PRIORITY_PROPERTY = "rx2.single-priority";

    public final AtomicReference<ScheduledExecutorService> executorRef;
    public final ThreadFactory factory;

    static {
        // Clamps the rx2.single-priority system property to the valid thread priority range: 15
        // becomes 10, 0 becomes 1, and an unset property gives normal priority.
        int priority = Math.max(Thread.MIN_PRIORITY,
                Math.min(Thread.MAX_PRIORITY,
                        Integer.getInteger(PRIORITY_PROPERTY, Thread.NORM_PRIORITY)));

        THREAD_FACTORY = new RxThreadFactory(THREAD_NAME_PREFIX, priority, true);
    }

    /**
     * Constructs a SingleScheduler and starts the shared ScheduledExecutorService
     * for all Workers.
     */
    public SingleScheduler() {
        this(THREAD_FACTORY);
    }

    public SingleScheduler(ThreadFactory factory) {
        this.factory = factory;
        this.executorRef = new AtomicReference<ScheduledExecutorService>();
        // The constructor already creates an executor, so a new scheduler runs without a call to
        // start.
        this.executorRef.lazySet(createExecutor(factory));
    }

    public static ScheduledExecutorService createExecutor(ThreadFactory factory) {
        return SchedulerExecutors.newScheduledExecutor(factory);
    }

    /**
     * Acts only while stopped. The new executor is made once and reused across retries; if another
     * thread restarted first, the loop sees a live executor and shuts the spare one down so its
     * thread does not stay alive.
     */
    @Override
    public void start() {
        ScheduledExecutorService next = null;
        ScheduledExecutorService current;
        do {
            current = executorRef.get();
            if (current != SHUTDOWN_EXECUTOR) {
                // Already running: discard the executor created by a lost race.
                if (next != null) {
                    next.shutdown();
                }
                return;
            }
            if (next == null) {
                next = createExecutor(factory);
            }
        } while (!executorRef.compareAndSet(current, next));
    }

    @Override
    public void shutdown() {
        ScheduledExecutorService current = executorRef.get();
        if (current != SHUTDOWN_EXECUTOR) {
            current = executorRef.getAndSet(SHUTDOWN_EXECUTOR);
            if (current != SHUTDOWN_EXECUTOR) {
                current.shutdownNow();
            }
        }
    }

    @NonNull
    @Override
    public Worker createWorker() {
        // Each worker keeps the executor that is current when it is created. A worker created
        // while stopped holds the marker, so its first schedule is rejected and the worker
        // disposes itself; a later start does not reach existing workers.
        return new SingleWorker(executorRef.get());
    }

    @NonNull
    @Override
    public Disposable scheduleDirect(@NonNull Runnable run, long delay, TimeUnit unit) {
        Runnable decoratedRun = ErrorPlugins.onSchedule(run);
        ScheduledDirectTask task = new ScheduledDirectTask(decoratedRun);

        try {
            Future<?> f;
            if (delay <= 0) {
                f = executorRef.get().submit(task);
            } else {
                f = executorRef.get().schedule(task, delay, unit);
            }
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            ErrorPlugins.onError(ex);
        }
        return EmptyDisposable.INSTANCE;
    }

    @NonNull
    @Override
    public Disposable schedulePeriodicallyDirect(@NonNull Runnable run, long initialDelay, final long period, final TimeUnit unit) {
        Runnable decoratedRun = ErrorPlugins.onSchedule(run);

        // A non-positive period cannot go to scheduleAtFixedRate, which throws
        // IllegalArgumentException for it. ScheduledDirectService gets the executor read once into
        // exec, so the task and its submission agree even if start or shutdown swaps executorRef
        // in the meantime.
        if (period <= 0L) {
            final ScheduledExecutorService exec = executorRef.get();
            final ScheduledDirectService sdp = new ScheduledDirectService(decoratedRun, exec);
            try {
                Future<?> f;
                if (initialDelay <= 0L) {
                    f = exec.submit(sdp);
                } else {
                    f = exec.schedule(sdp, initialDelay, unit);
                }
                sdp.setFuture(f);
            } catch (RejectedExecutionException ex) {
                ErrorPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
            return sdp;
        }

        ScheduledDirectPeriodicTask task = new ScheduledDirectPeriodicTask(decoratedRun);
        try {
            Future<?> f = executorRef.get().scheduleAtFixedRate(task, initialDelay, period, unit);
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            ErrorPlugins.onError(ex);
        }
        return EmptyDisposable.INSTANCE;
    }

    public static final class SingleWorker extends Scheduler.Worker {
        public final ScheduledExecutorService executor;

        /**
         * Holds this worker's pending runs; each ScheduledRunnable is created with this set as
         * parent, so disposing the worker cancels everything it scheduled.
         */
        public final CompositeDisposable tasks;

        public volatile boolean disposed;

        public SingleWorker(ScheduledExecutorService executor) {
            this.executor = executor;
            this.tasks = new CompositeDisposable();
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                tasks.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @NonNull
        @Override
        public Disposable schedule(@NonNull Runnable action, long delayTime, @NonNull TimeUnit unit) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            Runnable decoratedRun = ErrorPlugins.onSchedule(action);
            ScheduledRunnable run = new ScheduledRunnable(decoratedRun, tasks);
            tasks.add(run);

            try {
                Future<?> f;
                if (delayTime <= 0) {
                    // ScheduledRunnable is both Runnable and Callable, so the cast selects the
                    // submit and schedule overloads that take a Callable.
                    f = executor.submit((Callable<Object>)run);
                } else {
                    f = executor.schedule((Callable<Object>)run, delayTime, unit);
                }
                run.setFuture(f);
                return run;
            } catch (RejectedExecutionException ex) {
                // A rejection means the executor is stopped; the worker disposes itself so that
                // later schedule calls return the empty Disposable at once.
                dispose();
                ErrorPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
        }
    }
}
