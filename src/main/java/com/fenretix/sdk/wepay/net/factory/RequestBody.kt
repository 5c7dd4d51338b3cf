/*
 * Builds OkHttp request bodies from a file, a string, a ByteString or a byte array. Each is an
 * anonymous okhttp3.RequestBody that reports a content type and length and writes its bytes to a
 * sink when the call sends them. The string factory encodes the text and passes the bytes to the
 * byte-array factory, which checks the slice bounds once, at creation.
 */
package com.fenretix.sdk.wepay.net.factory

import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.internal.Util
import okio.ByteString
import app.net.BufferedSink
import app.net.Okio
import app.net.Source

/**
 * Declares the body contract. Its contentLength always answers -1, which OkHttp reads as an
 * unknown length.
 */
abstract class RequestBody {
    abstract fun contentType(): MediaType

    @Throws(IOException::class)
    fun contentLength(): Long {
        return -1
    }

    @Throws(IOException::class)
    abstract fun writeTo(sink: BufferedSink)

    companion object {
        fun create(contentType: MediaType, file: File?): okhttp3.RequestBody {

            // A null file fails here, at creation, rather than later when the request is written.
            if (file == null) throw NullPointerException("content == null")

            return object : okhttp3.RequestBody() {
                override fun contentType(): MediaType? {
                    return contentType
                }

                override fun contentLength(): Long {
                    // The length is read each time it is asked for, so if the file changes between
                    // this call and writeTo, the declared length and the written bytes differ.
                    return file.length()
                }

                @Throws(IOException::class)
                override fun writeTo(sink: BufferedSink) {
                    var source: Source? = null
                    try {
                        source = Okio.source(file)
                        if (source == null) throw NullPointerException()
                        sink.writeAll(source)
                    } finally {
                        // Runs even when writeAll throws, so the file handle is released on every
                        // path.
                        Util.closeQuietly(source)
                    }
                }
            }
        }

        fun create(contentType: MediaType?, content: String): okhttp3.RequestBody {
            var contentType = contentType
            var charset = Util.UTF_8
            if (contentType != null) {
                // A charset in the media type wins. For example, text/plain; charset=utf-16
                // encodes the string as UTF-16, while application/json without one falls back to
                // UTF-8.
                charset = contentType.charset()
                if (charset == null) {
                    // no charset in the media type: encode as UTF-8 and re-parse the type
                    charset = Util.UTF_8
                    contentType = MediaType.parse(contentType.toString() + "")
                }
            }
            if (charset == null) throw NullPointerException()
            val bytes = content.toByteArray(charset)
            // With no offset or count given, this resolves to the byte-array overload, which then
            // covers the whole encoded array.
            return create(contentType, bytes)
        }


        fun create(contentType: MediaType, content: ByteString): okhttp3.RequestBody {

            return object : okhttp3.RequestBody() {
                override fun contentType(): MediaType? {
                    return contentType
                }

                @Throws(IOException::class)
                override fun contentLength(): Long {
                    return content.size().toLong()
                }

                @Throws(IOException::class)
                override fun writeTo(sink: BufferedSink) {
                    sink.write(content)
                }
            }
        }

        @JvmOverloads
        fun create(
            contentType: MediaType?,
            content: ByteArray?,
            offset: Int = 0,
            byteCount: Int = content!!.size
        ): okhttp3.RequestBody {

            if (content == null) throw NullPointerException("content == null")
            // Rejects a slice that runs past the array. For a 10-byte array, offset 4 with
            // byteCount 6 passes, while byteCount 7 throws.
            okhttp3.internal.Util.checkOffsetAndCount(
                content.size.toLong(),
                offset.toLong(),
                byteCount.toLong()
            )

            return object : okhttp3.RequestBody() {
                override fun contentType(): MediaType? {
                    return contentType
                }

                override fun contentLength(): Long {
                    return byteCount.toLong()
                }

                @Throws(IOException::class)
                override fun writeTo(sink: BufferedSink) {
                    // Writes only the checked slice, which matches the byteCount reported by
                    // contentLength.
                    sink.write(content, offset, byteCount)
                }
            }
        }

    }
}
