/*
 * Rebuilds exception stack traces across coroutine suspension points. It walks a continuation's
 * caller chain into a deque of frames, puts a boundary marker frame in front, and sets the result
 * on a copy made by `recoverableCause`. When `isStackTraceRecoveryEnabled` returns false,
 * `recoverAndThrow`, `unwrapIfEnabled` and both `recoverStackTrace` overloads pass the exception
 * through unchanged. Exceptions that already carry a marker frame are detected by `unwrapCause`
 * and `unwrapCauseWithTrace`, which step to a same-class cause so that recovery is not layered
 * twice.
 */
@file:JvmName("vy2")
@file:OptIn(InternalCoroutinesApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.net

import java.util.ArrayDeque
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.tryCopyException

private const val baseContinuationClassName = "kotlin.coroutines.jvm.internal.BaseContinuationImpl"
private const val stackTraceRecoveryClassName = "kotlinx.coroutines.internal.StackTraceRecoveryKt"

/**
 * Falls back to the plain class name if the lookup fails; the result marks the first
 * continuation-machinery frame in a trace.
 */
internal val baseContinuationCanonicalName = try {
    Class.forName(baseContinuationClassName).canonicalName
} catch (e: Throwable) {
    baseContinuationClassName
}

// The class of this file, looked up by its own name
internal val stackTraceRecoveryCanonicalName = try {
    Class.forName("p.a.y.e.a.s.e.net.vy2").canonicalName
} catch (e: Throwable) {
    stackTraceRecoveryClassName
}

// Index of the first frame of the given class, or -1
private fun Array<StackTraceElement>.frameIndex(className: String): Int =
    indexOfFirst { className == it.className }

/**
 * Builds a marker frame whose class name starts with three backspace characters followed by "("
 * and the message, with line number -1.
 */
@InternalCoroutinesApi
fun artificialFrame(message: String): StackTraceElement =
    StackTraceElement("\b\b\b($message", "\b", "\b", -1)

/**
 * Matches the prefix that `artificialFrame` writes.
 */
internal fun isArtificialFrame(element: StackTraceElement): Boolean =
    element.className.startsWith("\b\b\b")

internal fun initCause(exception: Throwable, cause: Throwable) {
    exception.initCause(cause)
}

/**
 * Returns the cause together with this exception's own trace only when that trace holds a marker
 * frame; otherwise returns this exception with an empty trace.
 */
private fun Throwable.unwrapCauseWithTrace(): Pair<Throwable, Array<StackTraceElement>> {
    val cause = cause
    if (cause != null && cause.javaClass == javaClass) {
        val causeTrace = stackTrace
        if (causeTrace.any(::isArtificialFrame)) {
            return Pair(cause, causeTrace)
        }
    }
    return Pair(this, emptyArray())
}

@Suppress("UNCHECKED_CAST")
internal fun <E : Throwable> unwrapCause(exception: E): E {
    val cause = exception.cause
    // Only a cause of the same class is unwrapped
    if (cause == null || cause.javaClass != exception.javaClass) return exception
    // A marker frame shows the exception is itself a recovered copy, so its cause is the one that
    // was originally thrown.
    if (exception.stackTrace.any { isArtificialFrame(it) }) return cause as E
    return exception
}

internal fun <E : Throwable> unwrapIfEnabled(exception: E): E = if (isStackTraceRecoveryEnabled()) {
    unwrapCause(exception)
} else {
    exception
}

internal suspend inline fun recoverAndThrow(exception: Throwable): Nothing {
    if (!isStackTraceRecoveryEnabled()) throw exception
    // Reaches the caller's continuation without suspending; every path through the block throws.
    suspendCoroutineUninterceptedOrReturn<Nothing> {
        if (it !is CoroutineStackFrame) throw exception
        throw recoverStackTraceWithFrame(exception, it)
    }
}

internal fun <E : Throwable> recoverStackTrace(exception: E, continuation: Continuation<*>): E {
    if (!isStackTraceRecoveryEnabled() || continuation !is CoroutineStackFrame) return exception
    return recoverStackTraceWithFrame(exception, continuation)
}

@Suppress("UNCHECKED_CAST")
internal fun <E : Throwable> recoverStackTraceWithFrame(exception: E, continuation: CoroutineStackFrame): E {
    // Unwrap original exception
    val (unwrapped, exceptionTrace) = exception.unwrapCauseWithTrace()
    // Retrieve "recoverable" cause
    val cause = unwrapped.recoverableCause() ?: return exception
    // Collect recovered trace
    val recoveredStacktrace = continuation.collectStackTraceFrames()
    // Bail out if there is no trace
    if (recoveredStacktrace.isEmpty()) {
        return exception
    }
    // Only an unwrapped exception has a trace from an earlier recovery whose frames need merging
    // in.
    if (unwrapped !== exception) {
        deduplicateFrames(exceptionTrace, recoveredStacktrace)
    }
    return mergeStackTraces(unwrapped, cause, recoveredStacktrace) as E
}

// Walks the caller frames and collects their stack trace elements
private fun CoroutineStackFrame.collectStackTraceFrames(): ArrayDeque<StackTraceElement> {
    val stack = ArrayDeque<StackTraceElement>()
    // The deque runs from the innermost frame outward; frames with no stack trace element are
    // skipped.
    getStackTraceElement()?.let { stack.add(it) }
    var last: CoroutineStackFrame = this
    while (true) {
        // The walk ends at the first frame with no caller.
        last = last.callerFrame ?: return stack
        last.getStackTraceElement()?.let { stack.add(it) }
    }
}

private fun StackTraceElement.elementWiseEquals(e: StackTraceElement): Boolean =
    lineNumber == e.lineNumber && methodName == e.methodName &&
        fileName == e.fileName && className == e.className

// Prepends the frames after the first artificial one, dropping frames already at the end of the result
private fun deduplicateFrames(recoveredStacktrace: Array<StackTraceElement>, result: ArrayDeque<StackTraceElement>) {
    // Without a marker frame, `indexOfFirst` gives -1, so start becomes 0 and every frame is
    // taken.
    val startIndex = recoveredStacktrace.indexOfFirst(::isArtificialFrame) + 1
    val lastFrameIndex = recoveredStacktrace.size - 1
    for (i in lastFrameIndex downTo startIndex) {
        // `result` is never empty here, because the caller rejects an empty deque and each pass
        // adds a frame; a frame equal to the current last element replaces it instead of
        // duplicating it.
        if (recoveredStacktrace[i].elementWiseEquals(result.last)) {
            result.removeLast()
        }
        result.addFirst(recoveredStacktrace[i])
    }
}

// Puts the cause's frames up to the first continuation frame in front of the recovered frames
private fun <E : Throwable> mergeStackTraces(cause: E, result: E, resultStackTrace: ArrayDeque<StackTraceElement>): E {
    // The boundary frame is added even when the cause has no continuation frame.
    resultStackTrace.addFirst(artificialFrame("Coroutine boundary"))
    val causeTrace = cause.stackTrace
    val size = causeTrace.frameIndex(baseContinuationCanonicalName)
    if (size == -1) {
        result.stackTrace = resultStackTrace.toTypedArray()
        return result
    }
    // For example, a cause trace of five frames with its continuation frame at index 2 and three
    // recovered frames plus the boundary gives 2 + 4 = 6 slots: two cause frames followed by the
    // four.
    val stacktrace = arrayOfNulls<StackTraceElement>(resultStackTrace.size + size)
    for (i in 0 until size) {
        stacktrace[i] = causeTrace[i]
    }
    var i = 0
    resultStackTrace.forEach { element ->
        stacktrace[i + size] = element
        i += 1
    }
    result.stackTrace = stacktrace
    return result
}

public fun <E : Throwable> recoverStackTrace(exception: E): E {
    if (!isStackTraceRecoveryEnabled()) return exception
    // Retrieve recovered cause
    val cause = exception.recoverableCause() ?: return exception
    return cause.cleanStackTrace()
}

// Drops the frames of this file and of the continuation machinery, starting with a boundary frame
private fun <E : Throwable> E.cleanStackTrace(): E {
    val currentTrace = stackTrace
    val size = currentTrace.size
    // A value of -1 means no frame from this file, so copying starts at index 0.
    val lastIntrinsic = currentTrace.indexOfLast { stackTraceRecoveryCanonicalName == it.className }
    val startIndex = lastIntrinsic + 1
    val endIndex = currentTrace.frameIndex(baseContinuationCanonicalName)
    // The adjustment removes the continuation frame and everything after it.
    val adjustment = if (endIndex == -1) 0 else size - endIndex
    // For example, with size 10, the last frame of this file at index 2 and the continuation frame
    // at 7, the array is 10 - 2 - 3 = 5 long: the boundary followed by frames 3 to 6.
    val stacktrace = Array(size - lastIntrinsic - adjustment) {
        if (it == 0) {
            artificialFrame("Coroutine boundary")
        } else {
            currentTrace[startIndex + it - 1]
        }
    }
    this.stackTrace = stacktrace
    return this
}

internal fun <E : Throwable> E.recoverableCause(): E? {
    // A failed copy yields null, which makes callers keep the original exception.
    val cause = tryCopyException(this) ?: return null
    // A copy with a different message is only accepted for copyable exceptions
    if (this !is CopyableThrowable<*> && cause.message != this.message) return null
    return cause
}
