/*
 * Names the system property kotlinx.coroutines reads for IO parallelism.
 */
package app.net

public const val IO_PARALLELISM_PROPERTY: String = "kotlinx.coroutines." + "io.parallelism"
