package app.net;

import io.reactivex.internal.fuseable.SimplePlainQueue;

import io.reactivex.annotations.Nullable;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Single-producer single-consumer queue. The element array has one extra slot past the mask, and
 * that slot holds the link to the next array once the producer has switched arrays. Null marks an
 * empty slot and HAS_NEXT marks a slot moved to the next array, so neither can be stored as an
 * element.
 */
public final class SpscArrayQueue<T> implements SimplePlainQueue<T> {
    public final AtomicLong producerIndex = new AtomicLong();

    public final AtomicLong consumerIndex = new AtomicLong();

    public final int producerMask;

    public AtomicReferenceArray<Object> producerBuffer;

    /**
     * Index up to which offer may write without first loading the target slot. It is a plain field
     * used only by the offer path, so only one thread may offer.
     */
    public long producerLimit;

    public final int consumerMask;

    public AtomicReferenceArray<Object> consumerBuffer;

    /**
     * Written into a slot of the old array so that the consumer follows the link slot to the next
     * array.
     */
    public static final Object HAS_NEXT = new Object();


    public static final int LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);

    public int lookAheadStep;

    public SpscArrayQueue(int capacity) {
        // Capacity is at least 8 and a power of two, so masking the index gives the slot. For
        // example, 10 becomes 16 with mask 15, giving a 17-slot array whose slot 16 is the link.
        int actualCapacity = PowerOfTwoUtil.nextPowerOfTwo(Math.max(8, capacity));
        int mask = actualCapacity - 1;
        AtomicReferenceArray<Object> buffer = new AtomicReferenceArray<Object>(actualCapacity + 1);
        producerBuffer = buffer;
        producerMask = mask;
        calcLookAheadStep(actualCapacity);
        consumerBuffer = buffer;
        consumerMask = mask;
        // The first capacity - 2 offers write blindly. For example, 14 offers with capacity 16.
        producerLimit = actualCapacity - 2;
        setProducerIndex(0);
    }

    private void calcLookAheadStep(int capacity) {
        // A quarter of the capacity, capped by the system property. For example, capacity 16
        // probes 4 slots ahead.
        lookAheadStep = Math.min(capacity / 4, LOOKAHEAD_STEP);
    }

    /**
     * For example, index 18 with mask 15 gives slot 2.
     */
    public static int calcCircularIndex(long index, int mask) {
        return roundCapacity((int) index & mask);
    }

    private long getProducerIndex() {
        return producerIndex.get();
    }

    private long getConsumerIndex() {
        return consumerIndex.get();
    }

    private long loadConsumerIndex() {
        return consumerIndex.get();
    }

    private long loadProducerIndex() {
        return producerIndex.get();
    }

    public int size() {
        long after = loadConsumerIndex();
        /*
         * It is possible for a thread to be interrupted or reschedule between the read of the producer and
         * consumer indices, therefore protection is required to ensure size is within valid range. In the
         * event of concurrent polls/offers to this method the size is OVER estimated as we read consumer
         * index BEFORE the producer index.
         */
        long currentProducerIndex;
        // Retry until the consumer index is unchanged around the producer read, so the difference
        // is taken from a consistent pair.
        for (;;) {
            final long before = after;
            currentProducerIndex = getProducerIndex();
            after = loadConsumerIndex();
            if (before == after) {
                return (int) (currentProducerIndex - after);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return (getProducerIndex() == loadConsumerIndex());
    }

    public static int roundCapacity(int requestedCapacity) {
        return requestedCapacity;
    }

    @Override
    public boolean offer(T e) {
        if (null == e) {
            throw new NullPointerException("Null is not a valid element");
        }

        // local load of field to avoid repeated loads after volatile reads
        final AtomicReferenceArray<Object> buffer = producerBuffer;
        final long index = loadProducerIndex();
        final int mask = producerMask;
        final int offset = calcCircularIndex(index, mask);
        // Below the limit, earlier probing has already shown the slot is free.
        if (index < producerLimit) {
            return offerElement(buffer, e, index, offset);
        }

        final int lookAheadStep = this.lookAheadStep;
        // go around the buffer or resize if full
        if (loadElement(buffer, calcCircularIndex(index + lookAheadStep, mask)) == null) { // LOAD
            producerLimit = index + lookAheadStep - 1; // joy, there's plenty of room
            return offerElement(buffer, e, index, offset); // StoreStore
        } else if (loadElement(buffer, calcCircularIndex(index + 1, mask)) == null) {
            // buffer is not full

            return offerElement(buffer, e, index, offset); // StoreStore
        } else {
            // Both the probed slot and the next slot are taken, so the element goes into a fresh
            // array instead of waiting for the consumer.
            resize(buffer, index, offset, e, mask); // StoreStore
            return true;
        }
    }

    @Override
    public boolean offer(T v1, T v2) {
        // local load of field to avoid repeated loads after volatile reads
        final AtomicReferenceArray<Object> buffer = producerBuffer;
        final long index = getProducerIndex();
        final int mask = producerMask;
        final long fullCheckOffset = index + 2;
        // Only the slot two ahead is checked before both values are written.
        if (loadElement(buffer, calcCircularIndex(fullCheckOffset, mask)) == null)
        {
            int offset = calcCircularIndex(index, mask);
            storeElement(buffer, offset + 1, v2);
            // v2 is stored before v1. The consumer stops at the first null, so it cannot read v1
            // and then miss v2.
            storeElement(buffer, offset, v1);
            setProducerIndex(fullCheckOffset);
        }
        else
        {
            // We finally hit a full condition. Switch to resize algorithm
            final int capacity = buffer.length();
            final AtomicReferenceArray<Object> newBuffer = new AtomicReferenceArray<Object>(capacity);
            producerBuffer = newBuffer;
            final int offsetInNew = calcCircularIndex(index, mask);
            storeElement(newBuffer, offsetInNew + 1, v2);
            storeElement(newBuffer, offsetInNew, v1);
            // link to next buffer
            linkNextBuffer(buffer, newBuffer);
            final int offset = calcCircularIndex(index, mask);
            // mark the old slot so the consumer moves on to the new buffer
            storeElement(buffer, offset, HAS_NEXT);
            // offer completed, increment producer index
            setProducerIndex(fullCheckOffset);
        }
        return true;
    }

    private void linkNextBuffer(AtomicReferenceArray<Object> oldBuffer, AtomicReferenceArray<Object> newBuffer) {
        // the last slot of the old buffer points to the new one
        final int offsetInOld = roundCapacity(oldBuffer.length() - 1);
        storeElement(oldBuffer, offsetInOld, newBuffer);
    }

    /**
     * The new array has the same length as the old one, and elements keep their index-derived
     * offsets.
     */
    private void resize(AtomicReferenceArray<Object> oldBuffer, long currIndex, int offset, T e, long mask) {
        final int newBufferLength = oldBuffer.length();
        final AtomicReferenceArray<Object> newBuffer = new AtomicReferenceArray<>(newBufferLength);

        producerBuffer = newBuffer;
        producerLimit = currIndex + mask - 1 /* -1 allow a new element to be written without LOAD*/;
        storeElement(newBuffer, offset, e); // StoreStore
        // The element and the link must be in place before the marker below. The ordered lazySet
        // writes keep this sequence visible to the consumer.
        linkNextBuffer(oldBuffer, newBuffer);

        // mark the old slot so the consumer moves on to the new buffer
        storeElement(oldBuffer, offset, HAS_NEXT); // StoreStore

        // offer completed, increment producer index
        setProducerIndex(currIndex + 1);
    }

    private void setProducerIndex(long value) {
        producerIndex.lazySet(value);
    }

    private void setConsumerIndex(long value) {
        consumerIndex.lazySet(value);
    }

    private boolean offerElement(AtomicReferenceArray<Object> buffer, T e, long index, int offset) {
        storeElement(buffer, offset, e); // StoreStore
        setProducerIndex(index + 1);
        return true;
    }

    public static <E> Object loadElement(AtomicReferenceArray<Object> buffer, int offset) {
        return buffer.get(offset);
    }

    public static void storeElement(AtomicReferenceArray<Object> buffer, int offset, Object e) {
        buffer.lazySet(offset, e);
    }

    public T peek() {
        final AtomicReferenceArray<Object> buffer = consumerBuffer;
        final long index = getConsumerIndex();
        final int mask = consumerMask;

        final int offset = calcCircularIndex(index, mask);
        final Object e = loadElement(buffer, offset);
        // The current slot was moved to the next array. Peeking switches the consumer to that
        // array and clears the link.
        if (e == HAS_NEXT) {
            return peekFromNextBuffer(getNextBuffer(buffer, mask), index, mask);
        }

        @SuppressWarnings("unchecked") final T t = (T) e;
        return t;
    }

    @Override
    @Nullable
    public T poll() {
        final AtomicReferenceArray<Object> buffer = consumerBuffer;
        final long index = getConsumerIndex();
        final int mask = consumerMask;

        final int offset = calcCircularIndex(index, mask);
        final Object e = loadElement(buffer, offset);
        boolean isNextBuffer = HAS_NEXT == e;
        // A null slot means the queue is empty or the producer's write is not yet visible.
        if (null != e && !isNextBuffer) {
            // The slot is cleared before the index moves, which is what the producer's null probes
            // rely on.
            storeElement(buffer, offset, null);
            setConsumerIndex(index + 1);
            @SuppressWarnings("unchecked") final T t = (T) e;
            return t;
        } else if (isNextBuffer) {
            return pollFromNextBuffer(getNextBuffer(buffer, mask), index, mask);
        }
        return null;
    }

    private AtomicReferenceArray<Object>
    getNextBuffer(final AtomicReferenceArray<Object> buffer, final int mask) {
        // mask + 1 is the extra last slot that holds the link.
        final int nextBufferIndex = roundCapacity(mask + 1);
        @SuppressWarnings("unchecked") final AtomicReferenceArray<Object> nextBuffer =
                (AtomicReferenceArray<Object>) loadElement(buffer, nextBufferIndex);
        storeElement(buffer, nextBufferIndex, null);
        return nextBuffer;
    }

    private T peekFromNextBuffer(AtomicReferenceArray<Object> buffer, long index, int mask) {
        consumerBuffer = buffer;
        final int offset = calcCircularIndex(index, mask);
        final Object n = loadElement(buffer, offset); // LoadLoad
        @SuppressWarnings("unchecked") final T nt = (T) n;
        return nt;
    }

    private T pollFromNextBuffer(AtomicReferenceArray<Object> buffer, long index, int mask) {
        consumerBuffer = buffer;
        final int offset = calcCircularIndex(index, mask);
        final Object n = loadElement(buffer, offset); // LoadLoad
        // The producer already wrote the element before the marker, so null here means it is not
        // yet visible.
        if (null == n) {
            return null;
        } else {
            storeElement(buffer, offset, null);
            setConsumerIndex(index + 1);
            @SuppressWarnings("unchecked") final T t = (T) n;
            return t;
        }
    }

    @Override
    public void clear() {
        // we have to test isEmpty because of the weaker poll() guarantee
        while (poll() != null || !isEmpty())
        { }
    }

}
