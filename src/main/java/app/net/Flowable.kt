package app.net

/** The name under which GroupVM uses RxJava's Flowable. */
typealias Flowable<T> = io.reactivex.Flowable<T>
