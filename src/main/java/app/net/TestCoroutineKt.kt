/*
 * Runs the test body synchronously in the given scope. It then throws an AssertionError if the
 * scope recorded any uncaught exception other than a CancellationException.
 */
package app.net

import java.util.concurrent.CancellationException

@Deprecated(
        "This API has been deprecated to integrate with Structured Concurrency.",
        ReplaceWith("testContext.runBlockingTest(testBody)", "kotlin.coroutines.test"),
        level = DeprecationLevel.ERROR)
public fun runBlockingTest(
        scope: TestCoroutineScope = TestCoroutineScope(),
        testBody: TestCoroutineScope.() -> Unit
): Unit {
    scope.testBody()

    for (error in scope.uncaughtExceptions) {
        // The loop stops at the first non-cancellation error. The message lists every recorded
        // exception, including cancellations.
        if (error !is CancellationException) {
            throw AssertionError(
                    "Coroutine encountered unhandled exceptions:\n" + scope.uncaughtExceptions
            )
        }
    }
}
