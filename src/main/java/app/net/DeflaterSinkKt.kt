/*
 * Wraps a `Sink` in a `DeflaterSink`, using a fresh default `Deflater` unless one is given.
 */
package app.net

import java.util.zip.Deflater

fun Sink.deflaterSink(deflater: Deflater = Deflater()): DeflaterSink {
    return DeflaterSink(this, deflater)
}
