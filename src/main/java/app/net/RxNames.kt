package app.net

// Served Rx classes under the names some files import.
typealias w92<T> = io.reactivex.Single<T>
typealias z92<T> = io.reactivex.SingleObserver<T>
typealias fa2 = io.reactivex.disposables.Disposable
typealias fo2 = io.reactivex.schedulers.Schedulers
typealias SingleTask<T> = io.reactivex.Single<T>

// SmartRefreshLayout's RefreshLayout, as the record lists' refresh listeners name it.
typealias RefreshLayout = com.scwang.smart.refresh.layout.api.RefreshLayout
