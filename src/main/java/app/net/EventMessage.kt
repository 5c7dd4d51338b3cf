/*
 * Pairs an event key with an optional payload; toString labels it BusEvent.
 */
package app.net

data class EventMessage(val key: String, val any: Any? = null) {

    override fun toString(): String {
        return "BusEvent(key=$key, any=$any)"
    }
}
