/*
 * Implements FileHandle over a RandomAccessFile. Every operation holds the instance monitor
 * because each positional read or write first moves the file's single shared pointer with seek,
 * and another call between the seek and the transfer would read or write at the wrong offset.
 */
package app.net

import java.io.IOException
import java.io.RandomAccessFile

class RandomAccessFileHandle(isReadOnly: Boolean, private val randomAccessFile: RandomAccessFile) :
    FileHandle(isReadOnly) {
    @Synchronized
    @Throws(IOException::class)
    override fun read(
        position: Long,
        array: ByteArray,
        arrayOffset: Int,
        byteCount: Int,
    ): Int {
        randomAccessFile.seek(position)

        // The loop is needed because RandomAccessFile.read may return fewer bytes than asked. It
        // stops only when byteCount is reached or the end of the file is hit. For example, asking
        // for 100 bytes with 30 left returns 30, and asking at the end returns -1.
        var len = 0
        while (len < byteCount) {
            val bytesRead = randomAccessFile.read(array, arrayOffset + len, byteCount - len)
            if (bytesRead != -1) {
                len += bytesRead
            } else {
                return if (len == 0) -1 else len
            }
        }
        return len
    }

    @Synchronized
    @Throws(IOException::class)
    override fun write(
        position: Long,
        array: ByteArray,
        arrayOffset: Int,
        byteCount: Int,
    ) {
        randomAccessFile.seek(position)
        randomAccessFile.write(array, arrayOffset, byteCount)
    }

    @Synchronized
    @Throws(IOException::class)
    override fun flush() {
        // Syncs the descriptor so that written data is pushed to the storage device.
        randomAccessFile.fd.sync()
    }

    @Synchronized
    @Throws(IOException::class)
    override fun size(): Long {
        return randomAccessFile.length()
    }

    @Synchronized
    @Throws(IOException::class)
    override fun resize(size: Long) {
        val oldSize = currentSize()
        val delta = size - oldSize
        // Growing appends zero bytes from the old end, and shrinking or keeping the same size goes
        // through setLength. For example, going from 10 to 16 writes 6 zeros at offset 10.
        if (delta > 0) {
            write(oldSize, ByteArray(delta.toInt()), 0, delta.toInt())
        } else {
            randomAccessFile.setLength(size)
        }
    }

    @Synchronized
    @Throws(IOException::class)
    override fun close() {
        randomAccessFile.close()
    }
}
