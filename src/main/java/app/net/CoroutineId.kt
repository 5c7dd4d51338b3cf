package app.net

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

@IgnoreJRERequirement
data class CoroutineId(
    val id: Long
) : AbstractCoroutineContextElement(CoroutineId.Key), ThreadStateElement<String> {

    companion object Key : CoroutineContext.Key<CoroutineId>

    override fun toString(): String = "CoroutineId($id)"

    // appends " @<name>#<id>" to the thread name and returns the previous name
    override fun updateThreadContext(context: CoroutineContext): String {
        val coroutineName = context[CoroutineNameElement]?.name ?: "coroutine"
        val currentThread = Thread.currentThread()
        val oldName = currentThread.name
        // Only the text before the last " @" is kept, so nested or repeated entries never stack
        // suffixes. Example: "main @a#1" with id 2 and name b becomes "main @b#2".
        val lastIndex = oldName.lastIndexOf(" @")
        val lastSpaceIndex =  if (lastIndex < 0) oldName.length else lastIndex
        val coroutineName1 = oldName.substring(0, lastSpaceIndex) + " @$coroutineName#$id"
        currentThread.name = coroutineName1
        return oldName
    }

    /**
     * Puts back the exact name saved by updateThreadContext, even if it had its own suffix.
     */
    override fun restoreThreadContext(context: CoroutineContext, oldState: String) {
        Thread.currentThread().name = oldState
    }
}
