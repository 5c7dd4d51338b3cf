/*
 * Declares a flow that can merge with the operator applied after it, through fuse. fuse takes a
 * context, a buffer capacity and an overflow policy.
 */
package app.net

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow

/**
 * Using or implementing this interface requires opting in to InternalCoroutinesApi.
 */
@InternalCoroutinesApi
public interface FusibleFlow<out T> : Flow<T> {

    /**
     * Fuses with preceding operation.
     * @suppress
     */
    public fun fuse(
        context: CoroutineContext = EmptyCoroutineContext,
        capacity: Int = -3,
        onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
    ): Flow<T>
}
