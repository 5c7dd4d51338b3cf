/*
 * Declares no members of its own; it only narrows Collector<T> to internal use.
 */
package app.net

internal interface ChannelAccess<T> : Collector<T>
