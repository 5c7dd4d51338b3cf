/*
 * Exposes the Runnable wrapped by an implementing object, annotated non-null.
 */
package app.net;

import io.reactivex.annotations.NonNull;

public interface WrappedTaskHolder {
    @NonNull
    Runnable getWrappedRunnable();
}
