/*
 * Holds one nullable value of any type in a final field.
 */
package app.net

public class ValueBox(
    @JvmField
    public val value: Any?
)
