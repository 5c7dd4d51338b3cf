/*
 * Wraps a source so that each subscriber first receives the success value and then a
 * MessageSendCallback is handed the same value as a side effect. subscribeActual wraps the
 * downstream observer in CustomerSingleObserver, which passes onSubscribe, errors and disposal
 * straight through. Errors skip the callback entirely.
 */
package app.net;

import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleDoOnSuccess<T> extends NetRequest<T> {

    public final ApiFlow<T> source;

    public final MessageSendCallback<? super T> consumer;

    public SingleDoOnSuccess(ApiFlow<T> source, MessageSendCallback<? super T> consumer) {
        this.source = source;
        this.consumer = consumer;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        // A new wrapper is made for each subscription, so no state is shared between subscribers.
        source.subscribe(new CustomerSingleObserver<T>(observer, this.consumer));
    }

    public static final class CustomerSingleObserver<T> implements SingleObserver<T>, Disposable{

        public final SingleObserver<? super T> downstream;

        public final MessageSendCallback<? super T> onSuccessConsumer;

        public Disposable upstream;

        public CustomerSingleObserver(SingleObserver<? super T> downstream, MessageSendCallback<? super T> onSuccessConsumer) {
            this.downstream = downstream;
            this.onSuccessConsumer = onSuccessConsumer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate refuses a second onSubscribe by disposing the new Disposable and keeping
            // the first one.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                // The downstream receives this wrapper rather than the upstream, so its disposal
                // reaches upstream through dispose.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {

            // The downstream is notified before the callback runs, so a slow callback delays
            // nothing that the observer sees.
            downstream.onSuccess(value);

            // the value is already delivered, so a failing callback can only be reported
            try {
                onSuccessConsumer.accept(value);
            } catch (Throwable ex) {
                ErrorReporter.report(ex);
                ErrorPlugins.reportUndeliverable(ex);
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void dispose() {
            // Forwards to the Disposable recorded in onSubscribe.
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
