// Stand-in for room-rxjava2's RxRoom (androidx.room:room-rxjava2 2.3.0 is not served; the served
// 2.0.0 lacks createSingle): the one member the generated DAOs call.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {

    /**
     * A Single that runs the query on each subscription and emits its result or its error (a DAO's
     * query throws EmptyResultSetException when it found no row, since a Single cannot emit null).
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
