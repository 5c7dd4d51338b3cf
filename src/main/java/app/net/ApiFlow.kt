package app.net

/** The request chains' source type as the app's files name it (AmbSingle, SingleDoOnSuccess, flatMap steps). */
typealias ApiFlow<T> = io.reactivex.SingleSource<T>
