/*
 * Declares one method, dispose, with no arguments or result.
 */
package app.net

public interface CoroutineJob2 {
    public fun dispose()
}
