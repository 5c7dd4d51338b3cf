/*
 * Mapping function that sorts the incoming list in place with the given comparator and returns
 * that same list.
 */
package app.net;

import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ListSortMapper<T> implements Function<List<T>, List<T>> {

    public final Comparator<? super T> comparator;

    public ListSortMapper(Comparator<? super T> comparator) {
        this.comparator = comparator;
    }

    @Override
    public List<T> apply(List<T> list) throws Exception {
        // The list must be mutable; a null comparator means natural ordering.
        Collections.sort(list, comparator);
        return list;
    }
}
