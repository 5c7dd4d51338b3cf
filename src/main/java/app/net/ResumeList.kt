/*
 * Parallel arrays pair each continuation with its value at the same index, and size counts the
 * filled slots.
 */
package app.net

import kotlin.coroutines.CoroutineContext

/**
 *  用于将续体和参数存于列表中，然后按逆序一次恢复所有续体
 * @property context CoroutineContext
 * @property size Int
 */
class ResumeList(@JvmField val context: CoroutineContext, capacity: Int) {
    var size = 0
    val values: Array<Any?> = arrayOfNulls(capacity)
    val continuations: Array<ResumableCont<Any?>?> = arrayOfNulls(capacity)

    /**
     * Adding beyond capacity throws ArrayIndexOutOfBoundsException before size is incremented.
     */
    fun add(c: ResumableCont<*>, value: Any?) {
        values[size] = value
        continuations[size++] = c as ResumableCont<Any?>?
    }

    fun resumeAll(context: CoroutineContext) {
        // Every slot below size must be filled, or the !! throws.
        for (i in (size - 1) downTo 0) continuations[i]!!.dispatchResume(context, values[i])
    }
}
