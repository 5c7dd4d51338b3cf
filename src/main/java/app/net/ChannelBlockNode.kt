/*
 * Cancel handler that, once its select has been chosen, passes the stored select and block to
 * job.dispatchSelectBlock.
 */
package app.net

class ChannelBlockNode<T : Any, R : Any>(
    selectVar: SelectBuilder<R>, block: suspend T.() -> R
) : CancelHandler() {
    val channel = selectVar
    val block = block

    override fun invoke(cause: Throwable?) {
        onCancellation(cause)
    }

    override fun onCancellation(cause: Throwable?) {
        // An unselected select means nothing is dispatched.
        if (channel.isSelected.not()) {
            return
        }
        job.dispatchSelectBlock(select = channel, block = block)
    }
}
