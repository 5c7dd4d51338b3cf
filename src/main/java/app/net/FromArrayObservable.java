/*
 * Emits an array's elements to one observer, either pushed in a loop by drain or pulled through
 * poll when the observer asks for synchronous fusion. onSubscribe is called first, so a fusion
 * request made there sets the fused flag before subscribeActual decides whether to push.
 */
package app.net;

import io.reactivex.annotations.Nullable;

/**
 * A ObservableSource based on an array.
 *
 * @param <T> the value type
 */
public final class FromArrayObservable<T> extends RxBridge<T> {
    public final T[] items;

    public FromArrayObservable(T[] items) {
        this.items = items;
    }

    @Override
    public void subscribeActual(BaseObserver<? super T> observer) {

        FromArrayDisposable<T> parent = new FromArrayDisposable<>(observer, items);
        observer.onSubscribe(parent);

        if (parent.fused) {
            return;
        }

        parent.drain();
    }

    /**
     * Acts as both the disposable and the pull queue; index is the poll cursor and drain never
     * touches it.
     */
    public static final class FromArrayDisposable<T> extends BasicQueueDisposable<T> {

        public final BaseObserver<? super T> downstream;

        public final T[] array;

        public int index;

        public boolean fused;

        public volatile boolean disposed;

        public FromArrayDisposable(BaseObserver<? super T> actual, T[] array) {
            this.downstream = actual;
            this.array = array;
        }

        public void drain() {
            T[] arr = array;
            int n = arr.length;

            // Disposal is checked before each element, so disposing inside onNext stops the loop;
            // a null element ends the stream with an error naming its index.
            for (int i = 0; i < n && !isDisposed(); i++) {
                T value = arr[i];
                if (value == null) {
                    downstream.onError(new NullPointerException("The element at index " + i + " is null"));
                    return;
                }
                downstream.onNext(value);
            }
            if (!isDisposed()) {
                downstream.onComplete();
            }
        }

        @Override
        public int requestFusion(int mode) {
            // only synchronous fusion (mode bit 1) is supported
            if ((mode & 1) != 0) {
                // For example, mode 3 has bit 1 set and returns 1, while mode 2 returns 0 and the
                // push path runs.
                fused = true;
                return 1;
            }
            return 0;
        }

        @Override
        public void clear() {
            // Moving the cursor to the end makes isEmpty true and poll return null.
            index = array.length;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void dispose() {
            this.disposed = true;
        }

        @Override
        public boolean isEmpty() {
            return index == array.length;
        }

        @Nullable
        @Override
        public T poll() {
            int i = index;
            T[] arr = array;
            if (i != arr.length) {
                index = i + 1;
                // Each call before the end advances the cursor by one; null is returned only once
                // the array is used up.
                return ObjectHelper.requireNonNull(arr[i], "The array element is null");
            }
            return null;
        }
    }
}
