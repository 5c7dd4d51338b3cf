/*
 * Turns a stream of NetResponse values into a stream of NetResult values. An upstream error
 * becomes a final NetResult item followed by completion instead of an error signal.
 * subscribeActual wraps each downstream observer in a ResultObserver and subscribes that wrapper
 * to the source.
 */
package app.net;

import io.reactivex.exceptions.CompositeException;

public final class ResultObservable<T> extends RxBridge<NetResult<T>> {

    public final RxBridge<NetResponse<T>> source;

    public ResultObservable(RxBridge<NetResponse<T>> source) {
        this.source = source;
    }

    @Override public void subscribeActual(BaseObserver<? super NetResult<T>> observer) {
        source.subscribe(new ResultObserver<>(observer));
    }

    public static class ResultObserver<R> implements BaseObserver<NetResponse<R>> {
        public final BaseObserver<? super NetResult<R>> observer;

        public ResultObserver(BaseObserver<? super NetResult<R>> observer) {
            this.observer = observer;
        }

        @Override public void onSubscribe(Disposable disposable) {
            observer.onSubscribe(disposable);
        }

        @Override public void onNext(NetResponse<R> response) {
            observer.onNext(NetResult.fromResponse(response));
        }

        @Override public void onError(Throwable throwable) {
            // If emitting the error result throws, that throwable goes to onError and onComplete
            // is skipped. If onError throws too, the inner error is reported and both errors go to
            // ErrorPlugins together.
            try {
                observer.onNext(NetResult.<R>fromError(throwable));
            } catch (Throwable t) {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    ErrorReporter.report(inner);
                    ErrorPlugins.handle(new CompositeException(t, inner));
                }
                return;
            }
            observer.onComplete();
        }

        @Override public void onComplete() {
            observer.onComplete();
        }
    }
}
