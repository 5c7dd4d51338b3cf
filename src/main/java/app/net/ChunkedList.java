/*
 * Stores appended items in order in a linked chain of fixed-size arrays and replays them from
 * front to back, and a caller can stop the replay early. Each array has chunkSize item slots plus
 * one extra slot that holds the next array. add only ever writes to tail, and the scans start at
 * head and follow those links. Scans treat the first null slot as the end of the filled items, so
 * a null added through add would hide every item stored after it.
 */
package app.net;

import io.reactivex.internal.util.NotificationLite;

/**
 * A chunked list structure that grows in the tail and can navigate within itself.
 * Otherwise not thread-safe.
 *
 * @param <T> the element type
 */
public class ChunkedList<T> {

    /**
     * First array, fixed for the life of the list, so every scan starts here.
     */
    public final Object[] head;

    public Object[] tail;

    /**
     * Next free slot in tail; when it equals chunkSize, the next add starts a new array.
     */
    public int offset;

    public final int chunkSize;

    public ChunkedList(final int chunkSize) {
        this.chunkSize = chunkSize;
        Object[] n = new Object[chunkSize + 1];
        this.head = n;
        this.tail = n;
    }

    /**
     * Passes each stored item to acceptFull and returns true as soon as it reports true; otherwise
     * it returns false after the last item.
     */
    public <U> boolean acceptAnyObserver(Observer2<? super U> consumer) {
        Object[] a = head;
        int n = chunkSize;

        while (a != null) {
            for (int i = 0; i < n; i++) {
                Object o = a[i];
                if (o == null) {
                    break;
                }

                if (NotificationLite.acceptFull(o, consumer)) {
                    return true;
                }
            }

            // Slot chunkSize holds the next array; it stays null in the tail, which ends the outer
            // loop.
            a = (Object[]) a[n];
        }

        return false;
    }


    public <U> boolean acceptAnySubscriber(BaseObserver<? super U> consumer) {
        Object[] a = head;
        int n = chunkSize;

        while (a != null) {
            for (int i = 0; i < n; i++) {
                Object o = a[i];
                if (o == null) {
                    break;
                }

                if (NotificationLite.acceptFull(o, consumer)) {
                    return true;
                }
            }

            a = (Object[]) a[n];
        }

        return false;
    }

    /**
     * For example, with chunkSize 2, adding a and b fills head[0] and head[1] and leaves offset at
     * 2. Adding c then allocates a 3-slot array, stores it in head[2], writes c at its index 0 and
     * sets offset to 1.
     */
    public void add(T value) {
        int n = chunkSize;
        int o = offset;
        if (o == n) {
            Object[] next = new Object[n + 1];
            tail[n] = next;
            tail = next;
            o = 0;
        }
        tail[o] = value;
        offset = o + 1;
    }


    public void forEachWhile(ItemPredicate<? super T> predicate) {
        Object[] a = head;
        int n = chunkSize;

        while (a != null) {
            for (int i = 0; i < n; i++) {
                Object o = a[i];
                if (o == null) {
                    break;
                }

                @SuppressWarnings("unchecked")
                T v = (T) o;
                // A true result ends the whole scan, not just this chunk.
                if (predicate.test(v)) {
                    return;
                }
            }

            a = (Object[])a[n]; // NOPMD
        }
    }

    /**
     * Overwrites the first slot of head whatever offset is; on an empty list offset stays 0, so
     * the next add overwrites this value.
     */
    public void setFirst(T value) {
        head[0] = value;
    }

    public <S> void forEachWhileWith(S state, BiPredicate<? super S, ? super T> consumer) throws Exception {
        Object[] a = head;
        int n = chunkSize;

        while (a != null) {
            for (int i = 0; i < n; i++) {
                Object o = a[i];
                // Unlike forEachWhile, a null ends the whole scan here instead of leaving only
                // this chunk.
                if (o == null) {
                    return;
                }

                @SuppressWarnings("unchecked")
                T v = (T)o;
                if (consumer.test(state, v)) {
                    return;
                }
            }

            a = (Object[]) a[n];
        }
    }

    /**
     * Consume the items of the chunked list one by one.
     * @param <T> the value type
     */
    public interface ItemPredicate<T> extends Predicate<T> {
        // If false, continue with the next item; if true, stop at the item
        @Override
        boolean test(T value);
    }
}
