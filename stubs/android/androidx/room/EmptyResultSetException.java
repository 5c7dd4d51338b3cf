// Stand-in for room-rxjava2's EmptyResultSetException (androidx.room:room-rxjava2 2.3.0 is not
// served): what a DAO's Single reports when its query found no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
