package app.net

/**
 * Disposing only calls release(); nothing else happens here.
 */
fun ParallelDispatcher.dispose() {
    release()
}

fun Holder.touch() {

}

/**
 * The dispatcher held by this holder.
 */
val Holder.delegate: ParallelDispatcher get() = this.dispatcher
