package app.net

/** A screen's bindLifecycle(): ends an Rx stream when the screen's lifecycle does. */
typealias CountdownState<T> = com.trello.rxlifecycle3.LifecycleTransformer<T>
