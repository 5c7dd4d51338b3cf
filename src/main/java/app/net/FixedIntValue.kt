/*
 * Supplies an `IntValue` whose value is fixed, so `reset` does nothing.
 */
package app.net

class FixedIntValue(override val value: Int) : IntValue {
    override fun reset() {
    }
}
