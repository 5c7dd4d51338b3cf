/*
 * Static entry points for job and cancellation helpers, shaped like a Kotlin file facade so Java
 * and Kotlin callers reach the same operations. Every method holds no state and forwards its
 * arguments unchanged to CoroutineUtils, except disposableForFuture and disposeOnCancellation,
 * which forward to FutureUtils, so behaviour lives entirely in those classes. Methods ending in
 * $default take a trailing int and Object in the Kotlin default-argument form and pass both
 * through. Members deprecated at HIDDEN level stay callable from compiled code but are invisible
 * to Kotlin source.
 */
package app.net;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.DeprecationLevel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.JvmName;

import kotlinx.coroutines.InternalCoroutinesApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineJobKt {
    /**
     * In the default-argument form the int is the mask of arguments the caller left out and the
     * Object is a trailing marker; both go to CoroutineUtils untouched.
     */
    public static void cancelCoroutine$default(CoroutineContext coroutineContext, CancellationException cancellationException, int i, Object obj) {
        CoroutineUtils.cancelCoroutineDefault(coroutineContext, cancellationException, i, obj);
    }

    @NotNull
    public static final CompletableJob jobHandle(@Nullable CoroutineJob coroutineJob) {
        return CoroutineUtils.jobHandle(coroutineJob);
    }

    @kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    @JvmName(name = "Job")
    public static final CoroutineJob asCoroutineJob(CoroutineJob coroutineJob) {
        return CoroutineUtils.asCoroutineJob(coroutineJob);
    }

    /**
     * Same pass-through as cancelCoroutine$default, here returning the CompletableJob
     * CoroutineUtils builds.
     */
    public static CompletableJob jobHandle$default(CoroutineJob coroutineJob, int i, Object obj) {
        return CoroutineUtils.jobHandleDefault(coroutineJob, i, obj);
    }

    public static CoroutineJob asCoroutineJob$default(CoroutineJob coroutineJob, int i, Object obj) {
        return CoroutineUtils.asCoroutineJobDefault(coroutineJob, i, obj);
    }

    /**
     * Hidden from Kotlin source but still present in the class file, so already-compiled callers
     * that link against it keep working.
     */
    @kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    public static final void cancelAll(CoroutineContext coroutineContext) {
        CoroutineUtils.cancelAll(coroutineContext);
    }

    /**
     * The message and optional cause go to CoroutineUtils unchanged; no wrapping happens here.
     */
    public static final void failWithMessage(@NotNull CoroutineJob coroutineJob, @NotNull String str, @Nullable Throwable th) {
        CoroutineUtils.failWithMessage(coroutineJob, str, th);
    }

    @kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    public static final boolean hasCancellation(CoroutineContext coroutineContext, Throwable th) {
        return CoroutineUtils.hasCancellation(coroutineContext, th);
    }

    public static void failWithMessage$default(CoroutineJob coroutineJob, String str, Throwable th, int i, Object obj) {
        CoroutineUtils.failWithMessageDefault(coroutineJob, str, th, i, obj);
    }

    /**
     * Returns CoroutineUtils' answer directly; the mask and marker decide there which defaults
     * apply.
     */
    public static boolean hasCancellation$default(CoroutineContext coroutineContext, Throwable th, int i, Object obj) {
        return CoroutineUtils.hasCancellationDefault(coroutineContext, th, i, obj);
    }

    @Nullable
    public static final Object joinJob(@NotNull CoroutineJob coroutineJob, @NotNull Continuation<? super Unit> continuation) {
        return CoroutineUtils.joinJob(coroutineJob, continuation);
    }

    @kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    public static final void cancelWithCause(CoroutineContext coroutineContext, Throwable th) {
        CoroutineUtils.cancelWithCause(coroutineContext, th);
    }

    public static final void cancelWith(@NotNull CoroutineContext coroutineContext, @Nullable CancellationException cancellationException) {
        CoroutineUtils.cancelWith(coroutineContext, cancellationException);
    }

    @kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    public static final void cancelJob(CoroutineJob coroutineJob) {
        CoroutineUtils.cancelJob(coroutineJob);
    }

    /**
     * Takes the job directly instead of a CoroutineContext; the cause may be null and is forwarded
     * as given.
     */
    public static final void cancelJobWith(@NotNull CoroutineJob coroutineJob, @Nullable CancellationException cancellationException) {
        CoroutineUtils.cancelJobWith(coroutineJob, cancellationException);
    }

    @kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    public static final void failJob(CoroutineJob coroutineJob, Throwable th) {
        CoroutineUtils.failJob(coroutineJob, th);
    }

    public static void cancelWithCause$default(CoroutineContext coroutineContext, Throwable th, int i, Object obj) {
        CoroutineUtils.cancelWithCauseDefault(coroutineContext, th, i, obj);
    }

    @kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    public static final void cancelContext(CoroutineContext coroutineContext) {
        CoroutineUtils.cancelContext(coroutineContext);
    }

    @InternalCoroutinesApi
    @NotNull
    public static final JobDisposable disposableForFuture(@NotNull CoroutineJob coroutineJob, @NotNull Future<?> future) {
        return FutureUtils.disposableForFuture(coroutineJob, future);
    }

    public static void failJob$default(CoroutineJob coroutineJob, Throwable th, int i, Object obj) {
        CoroutineUtils.failJobDefault(coroutineJob, th, i, obj);
    }

    public static void cancelJobWith$default(CoroutineJob coroutineJob, CancellationException cancellationException, int i, Object obj) {
        CoroutineUtils.cancelJobWithDefault(coroutineJob, cancellationException, i, obj);
    }

    /**
     * The second of the two Future helpers; it forwards to FutureUtils rather than CoroutineUtils.
     */
    public static final void disposeOnCancellation(@NotNull CancellableContinuationCompat<?> cancellableContinuationCompat, @NotNull Future<?> future) {
        FutureUtils.disposeOnCancellation(cancellableContinuationCompat, future);
    }

    public static final void cancelCoroutine(@NotNull CoroutineContext coroutineContext, @Nullable CancellationException cause) {
        CoroutineUtils.cancelCoroutine(coroutineContext, cause);
    }

    public static void cancelWith$default(CoroutineContext coroutineContext, CancellationException cancellationException, int i, Object obj) {
        CoroutineUtils.cancelWithDefault(coroutineContext, cancellationException, i, obj);
    }

    public static final void ensureContextActive(@NotNull CoroutineContext coroutineContext) {
        CoroutineUtils.ensureContextActive(coroutineContext);
    }

    @NotNull
    public static final JobDisposable disposeOnCompletion(@NotNull CoroutineJob coroutineJob, @NotNull JobDisposable handle) {
        return CoroutineUtils.disposeOnCompletion(coroutineJob, handle);
    }

    /**
     * Forwards the job as given; this layer adds no state check of its own.
     */
    public static final void ensureJobActive(@NotNull CoroutineJob coroutineJob) {
        CoroutineUtils.ensureJobActive(coroutineJob);
    }

    public static final boolean isContextActive(@NotNull CoroutineContext coroutineContext) {
        return CoroutineUtils.isContextActive(coroutineContext);
    }

    @NotNull
    public static final CoroutineJob getJob(@NotNull CoroutineContext coroutineContext) {
        // Nothing here checks the context; CoroutineUtils alone decides the returned job.
        return CoroutineUtils.getJob(coroutineContext);
    }
}
