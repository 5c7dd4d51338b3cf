package app.net;

/**
 * A collection of unused segments.
 * This pool is a thread-safe static singleton.
 */
public final class SegmentPool2 {
    /** The maximum number of bytes to pool. */
    public static final long MAX_POOL_BYTES = 64 * 1024; // 64 KiB.

    /** Singly-linked list of segments. */
    public static Segment3 head;

    /** Total bytes in this pool. */
    public static long poolByteCount;

    public static Segment3 take() {
        synchronized (SegmentPool2.class) {
            if (head != null) {
                Segment3 result = head;
                head = result.next;
                result.next = null;
                // Each pooled segment counts as 8192 bytes, so 64 KiB holds eight segments.
                poolByteCount -= 8192L;
                return result;
            }
        }
        return new Segment3(); // Pool is empty. Don't zero-fill while holding a lock.
    }

    public static void recycle(Segment3 segment) {
        // Only unlinked segments may come back. Shared ones are never pooled.
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        if (segment.shared) return; // This segment cannot be recycled.
        synchronized (SegmentPool2.class) {
            // With eight pooled, 65536 + 8192 exceeds the limit, so further segments are not kept.
            if (poolByteCount + 8192L > MAX_POOL_BYTES) return; // Pool is full.
            poolByteCount += 8192L;
            segment.next = head;
            // Reset so a taken segment starts empty. The data bytes are not cleared.
            segment.pos = segment.limit = 0;
            head = segment;
        }
    }
}
