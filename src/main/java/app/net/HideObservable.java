package app.net;

/**
 * Subscribes to the source with each observer wrapped in an {@link ObserverWrapper}.
 *
 * @param <T> the value type
 */
public final class HideObservable<T> extends UpstreamObservable<T, T> {
    public HideObservable(RxBridge<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(BaseObserver<? super T> observer) {
        // Every subscriber gets its own wrapper; the source only ever sees the wrapper.
        source.subscribe(new ObserverWrapper<T>(observer));
    }
}
