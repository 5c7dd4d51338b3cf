/*
 * Simulated-time scheduler: nothing runs by itself, and queued tasks execute on the calling thread
 * only when triggerActions, advanceBy or advanceTo moves the virtual clock. Workers add tasks to
 * one shared priority queue ordered by due time and then by a sequence number. The clock in
 * currentTime is what both now() and delayed scheduling read.
 */
package app.net;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 虚拟定时
 * A scheduler to simulate time passage.
 */
public final class VirtualTimeScheduler extends Scheduler {

    public final Queue<TimedRunnable> queue = new PriorityBlockingQueue<TimedRunnable>(11);

    public volatile long currentTime;

    /**
     * Increments with every scheduled task, so tasks due at the same time run in the order they
     * were scheduled.
     */
    public long nanoSequence;

    public VirtualTimeScheduler() {
    }

    public VirtualTimeScheduler(long delayTime, TimeUnit unit) {
        this.currentTime = unit.toNanos(delayTime);
    }

    /**
     * Runs every queued task due at or before endTime, in order. It peeks again after each task,
     * so a task scheduled by a running task also runs if it is due. Tasks of a disposed worker are
     * dequeued without running.
     */
    private void advanceTo(long endTime) {
        while (true) {
            TimedRunnable current = queue.peek();
            if (current == null) {
                break;
            }

            // Tasks from schedule(Runnable) carry time 0, so they sort ahead of every delayed task
            // and run without moving the clock. Example: the clock is at 5s, r is queued with
            // schedule(r) and r2 with a 1s delay (due at 6s); advanceBy(1s) runs r at 5s, then
            // runs r2 with the clock at 6s.
            long timTime = current.time;

            if (timTime > endTime) {
                break;
            }

            // A time of zero marks a task scheduled without delay.
            currentTime = timTime == 0 ? currentTime : timTime;
            queue.remove(current);

            if (!current.worker.disposed) {
                current.runnable.run();
            }
        }
        // Afterwards the clock lands exactly on endTime, even if no task was due then.
        currentTime = endTime;
    }

    /**
     * Runs tasks already due without moving the clock.
     */
    public void triggerActions() {
        advanceTo(currentTime);
    }

    public void advanceBy(long delayTime, TimeUnit unit) {
        advanceTo(currentTime + unit.toNanos(delayTime), TimeUnit.NANOSECONDS);
    }

    /**
     * The target is absolute, measured from virtual time zero, unlike advanceBy.
     */
    public void advanceTo(long delayTime, TimeUnit unit) {
        advanceTo(unit.toNanos(delayTime));
    }

    @NonNull
    @Override
    public Worker createWorker() {
        return new VirtualTimeWorker();
    }

    @Override
    public long now(@NonNull TimeUnit unit) {
        return unit.convert(currentTime, TimeUnit.NANOSECONDS);
    }

    public final class VirtualTimeWorker extends Worker {

        public volatile boolean disposed;

        @Override
        public long now(@NonNull TimeUnit unit) {
            return VirtualTimeScheduler.this.now(unit);
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @NonNull
        @Override
        public Disposable schedule(@NonNull Runnable run, long delayTime, @NonNull TimeUnit unit) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            TimedRunnable timedRunnable = new TimedRunnable(this,
                    currentTime + unit.toNanos(delayTime), run, nanoSequence++);
            queue.add(timedRunnable);
            // Disposing the result only removes this task from the queue. Disposing the worker
            // instead leaves its tasks queued until advanceTo skips them.
            return Disposables.fromRunnable(new RemoveTask(timedRunnable));
        }

        @NonNull
        @Override
        public Disposable schedule(@NonNull Runnable run) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            TimedRunnable timedRunnable =
                    new TimedRunnable(this, 0, run, nanoSequence++);
            queue.add(timedRunnable);
            return Disposables.fromRunnable(new RemoveTask(timedRunnable));
        }


        public final class RemoveTask implements Runnable {

            public final TimedRunnable task;

            public RemoveTask(TimedRunnable task) {
                this.task = task;
            }

            @Override
            public void run() {
                queue.remove(task);
            }
        }
    }

    public static final class TimedRunnable implements Comparable<TimedRunnable> {
        public final long time;
        public final Runnable runnable;
        public final VirtualTimeWorker worker;
        public final long sequence;

        public TimedRunnable(VirtualTimeWorker worker, long time, Runnable runnable, long sequence) {
            this.time = time;
            this.runnable = runnable;
            this.worker = worker;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(TimedRunnable obj) {
            if (time == obj.time) {
                return ObjectHelper.compare(sequence, obj.sequence);
            }
            return ObjectHelper.compare(time, obj.time);
        }

        @Override
        public String toString() {
            return String.format("TimedRunnable(time = %d, run = %s)", time, runnable.toString());
        }
    }
}
