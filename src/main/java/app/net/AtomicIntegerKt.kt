/*
 * Inline extensions that expose an AtomicInteger's get and set as getValue and setValue.
 */
package app.net

import java.util.concurrent.atomic.AtomicInteger

inline fun AtomicInteger.getValue() = get()

inline fun AtomicInteger.setValue(value: Int) = set(value)
