package app.net

/** A DAO query or request that runs when subscribed: RxJava's Single (what RxRoom.createSingle gives). */
typealias NetRequest<T> = io.reactivex.Single<T>
