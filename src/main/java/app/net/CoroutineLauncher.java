/*
 * Static entry points that forward launch, async, blocking and context-switching calls unchanged
 * to CoroutineHelpers and BlockingRunner. The class keeps no state of its own, so each method's
 * behaviour is exactly that of the helper it calls.
 */
package app.net;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineLauncher {

    /**
     * Passes mask and marker straight through to CoroutineHelpers.asyncDefault together with the
     * other arguments; nothing here reads or checks them.
     */
    public static Deferred asyncDefault(ScopeReceiver scopeReceiver, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return CoroutineHelpers.asyncDefault(scopeReceiver, context, start, block, mask, marker);
    }

    /**
     * Takes the caller's continuation as $completion and returns the helper's raw Object result
     * unchanged. It must therefore be called from a suspending context.
     */
    @Nullable
    public final static <T> Object withDispatcher(@NotNull CoroutineDispatcher dispatchers, @NotNull Function2<? super ScopeReceiver, ? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> $completion) {
        return CoroutineHelpers.withDispatcher(dispatchers, block, $completion);
    }

    public static CoroutineJob launchDefault(ScopeReceiver scopeReceiver, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return CoroutineHelpers.launchDefault(scopeReceiver, context, start, block, mask, marker);
    }

    /**
     * Declares InterruptedException from BlockingRunner, so Java callers must catch it or rethrow
     * it.
     */
    public static Object runBlockingDefault(CoroutineContext context, Function2 block, int mask, Object marker) throws InterruptedException {
        return BlockingRunner.runBlockingDefault(context, block, mask, marker);
    }

    /**
     * Takes scope, context, start and block explicitly and, unlike asyncDefault, has no mask or
     * marker parameters.
     */
    @org.jetbrains.annotations.NotNull
    public final static <T> Deferred<T> async(@org.jetbrains.annotations.NotNull ScopeReceiver $this$async, @org.jetbrains.annotations.NotNull CoroutineContext context, @org.jetbrains.annotations.NotNull CoroutineStart start, @org.jetbrains.annotations.NotNull Function2<? super ScopeReceiver, ? super Continuation<? super T>, ? extends Object> block) {
        return CoroutineHelpers.async($this$async, context, start, block);
    }

    /**
     * Same shape as async, but the block's result type is fixed to Unit and a CoroutineJob is
     * returned instead of a Deferred.
     */
    @org.jetbrains.annotations.NotNull
    public final static CoroutineJob launch(@org.jetbrains.annotations.NotNull ScopeReceiver $this$launch, @org.jetbrains.annotations.NotNull CoroutineContext context, @org.jetbrains.annotations.NotNull CoroutineStart start, @org.jetbrains.annotations.NotNull Function2<? super ScopeReceiver, ? super Continuation<? super Unit>, ? extends Object> block) {
        return CoroutineHelpers.launch($this$launch, context, start, block);
    }

    public final static <T> T runBlocking(@org.jetbrains.annotations.NotNull CoroutineContext context, @org.jetbrains.annotations.NotNull Function2<? super ScopeReceiver, ? super Continuation<? super T>, ? extends Object> block) throws InterruptedException {
        return BlockingRunner.runBlocking(context, block);
    }

    /**
     * Forwards to CoroutineHelpers.withContextCompat rather than a method named withContext;
     * arguments and result pass through untouched.
     */
    @Nullable
    public final static <T> Object withContext(@org.jetbrains.annotations.NotNull CoroutineContext context, @org.jetbrains.annotations.NotNull Function2<? super ScopeReceiver, ? super Continuation<? super T>, ? extends Object> block, @org.jetbrains.annotations.NotNull Continuation<? super T> $completion) {
        return CoroutineHelpers.withContextCompat(context, block, $completion);
    }
}
