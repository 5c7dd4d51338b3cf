/*
 * Holds a start and end offset with an integer flags value.
 */
package app.net

class ByteRange(val start: Long, val end: Long, val flags: Int)
