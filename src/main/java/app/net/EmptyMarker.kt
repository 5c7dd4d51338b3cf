/*
 * Shared state constants and sentinel symbols for channel operations, plus helpers that turn a raw
 * value or closed node into a ChannelResult.
 */
package app.net

import kotlin.jvm.JvmField

const val STATE_IDLE = 0

const val STATE_ACTIVE = 1

@JvmField val EMPTY =  Symbol("EMPTY")

@JvmField val OFFER_SUCCESS =  Symbol("OFFER_SUCCESS")

@JvmField val OFFER_FAILED =  Symbol("OFFER_FAILED")

@JvmField val POLL_FAILED =  Symbol("POLL_FAILED")

@JvmField val ENQUEUE_FAILED =  Symbol("ENQUEUE_FAILED")

@JvmField val ON_CLOSE_HANDLER_INVOKED =  Symbol("ON_CLOSE_HANDLER_INVOKED")

/**
 * A ClosedNode becomes a closed result carrying its cause; anything else is cast to E unchecked.
 */
@Suppress("UNCHECKED_CAST")
fun <E> unwrapResult(x: Any?): ChannelResult<E> =
    if (x is ClosedNode<*>) ChannelResult.closed(x.cause) else ChannelResult.success(x as E)

fun <E> unwrapSend(vu: ClosedNode<*>): ChannelResult<E> =
    ChannelResult.closed(vu.cause)
