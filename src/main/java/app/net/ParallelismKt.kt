/*
 * Rejects parallelism below 1, so 0 or any negative throws IllegalArgumentException.
 */
package app.net

fun checkParallelism(parallelism: Int): Unit {
    require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
}
