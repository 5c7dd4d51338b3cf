package app.net;

/**
 * Contract for a source that subscribes observers with an argument and reports its state.
 */
public interface DataProducer<T, U> {

    void subscribeActual(BaseObserver<? super U> observer, T t);

    int request(int n);

    boolean isDisposed();

    boolean isDone();

    Throwable getError();

    boolean isCancelled();
}
