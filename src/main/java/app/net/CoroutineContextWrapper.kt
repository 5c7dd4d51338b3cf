/*
 * Wraps a ListHead as a ListHolder that never reports cancellation and describes the list as "New"
 * when isDebugEnabled() is true.
 */
package app.net

class CoroutineContextWrapper(override val owner: ListHead) : ListHolder {
        override val isCancelled: Boolean get() = false

        public override fun toString(): String = if(isDebugEnabled()) owner.describeList("New") else super.toString()
}
