/*
 * Channel whose buffer always reads as empty and never full, so a send that finds no receiver is
 * queued rather than rejected. offerInternal and offerSelectInternal loop over the base offer or a
 * buffered send until they get success or a close; the select path can also end on an
 * already-selected result. On cancellation, queued elements go to the undelivered-element handler.
 */
package app.net

import kotlinx.coroutines.channels.AbstractChannel
import kotlinx.coroutines.internal.InlineList
import kotlinx.coroutines.internal.UndeliveredElementException
import kotlinx.coroutines.internal.callUndeliveredElementCatchingException

internal open class OfferChannel<E>(onUndeliveredElement: ((E) -> Unit)?) : AbstractChannel<E>(onUndeliveredElement) {

    final override val isBufferAlwaysFull: Boolean get() = false
    final override val isBufferFull: Boolean get() = false
    final override val isBufferAlwaysEmpty: Boolean get() = true
    final override val isBufferEmpty: Boolean get() = true

    // ## Offer

    protected override fun offerInternal(element: E): Any {
        while (true) {
            val result = super.offerInternal(element)
            when {
                result === OFFER_SUCCESS -> return OFFER_SUCCESS
                result === OFFER_FAILED -> {
                    // No receiver took it: buffer the element, or retry if a receiver is waiting
                    when (val sendResult = sendBuffered(element)) {
                        // A null from sendBuffered means the element was queued. Any other
                        // non-Closed result falls through and the loop retries the base offer.
                        null -> return OFFER_SUCCESS
                        is Closed<*> -> return sendResult
                    }
                }
                result is Closed<*> -> return result
                else -> error("Invalid offerInternal result $result")
            }
        }
    }

    protected override fun offerSelectInternal(element: E, select: SelectInstance<*>): Any {
        while (true) {
            // With no receiver or close pending, the element is queued atomically as part of the
            // select. A null result from that step counts as success.
            val offerResult = if (hasReceiveOrClosed)
                super.offerSelectInternal(element, select)
            else
                select.performAtomicTrySelect(describeSendBuffered(element)) ?: OFFER_SUCCESS
            when {
                offerResult === ALREADY_SELECTED -> return ALREADY_SELECTED
                offerResult === OFFER_SUCCESS -> return OFFER_SUCCESS
                // Both failure kinds restart the loop rather than returning.
                offerResult === OFFER_FAILED -> { /* try again */ }
                offerResult === RETRY_ATOMIC -> { /* try again */ }
                offerResult is Closed<*> -> return offerResult
                else -> error("Invalid result $offerResult")
            }
        }
    }

    override fun onCancelIdempotentList(list: InlineList<Send>, closed: Closed<*>) {
        var undeliveredException: UndeliveredElementException? = null
        list.forEachReversed {
            if (it is SendChannelBase.SendElement<*>)
                @Suppress("UNCHECKED_CAST")
                undeliveredException = onUndeliveredElement?.callUndeliveredElementCatchingException(it.element as E, undeliveredException)
            else // Other senders are resumed with the close cause
                it.resumeSendClosed(closed)
        }
        // Handler exceptions are chained through callUndeliveredElementCatchingException. Every
        // element is still handled, and a single exception is thrown after the loop.
        undeliveredException?.run { throw this }
    }
}
