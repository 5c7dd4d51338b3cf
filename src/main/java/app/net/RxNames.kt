package app.net

// Served Rx classes under the names some files import.
typealias w92<T> = io.reactivex.Single<T>
typealias z92<T> = io.reactivex.SingleObserver<T>
typealias fa2 = io.reactivex.disposables.Disposable
typealias fo2 = io.reactivex.schedulers.Schedulers
