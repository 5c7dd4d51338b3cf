package app.net

/** RxJava's Disposable under the name the unclaimed red packet list's timer observer uses. */
typealias SubscriptionHandle = io.reactivex.disposables.Disposable
