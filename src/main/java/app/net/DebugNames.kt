/*
 * Builds debug strings for objects and continuations by pairing class or toString text with the
 * identity hash in hex.
 */
package app.net

import kotlin.coroutines.Continuation

/**
 * Debug string helpers.
 */
object DebugNames {
  fun getSimpleClassName(obj: Any): String = obj.javaClass.simpleName
  fun identityHashHex(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))

  fun toStringSafe(cont: Continuation<*>): String {
    if (cont is ContinuationProxy) {
      return cont.toString()
    }
    // If the continuation's own toString throws, the class name is used instead, so a debug string
    // is still returned.
    return try {
      buildString(32) {
        append(cont.toString())
        append('@')
        append(identityHashHex(cont))
      }
    } catch (_: Throwable) {
      "${cont.javaClass.name}@${identityHashHex(cont)}"
    }
  }
}
