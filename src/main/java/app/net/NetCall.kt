package app.net

/** A request run with execute() on the calling thread: Retrofit's Call. */
typealias NetCall<T> = retrofit2.Call<T>
