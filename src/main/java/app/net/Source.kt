/*
 * Declares a readable byte stream: read fills a Buffer with up to byteCount bytes, and each source
 * has a Timeout and is Closeable.
 */
package app.net

import java.io.Closeable
import java.io.IOException
import okio.Buffer
import okio.Timeout

interface Source : Closeable {
    /**
     * 从该源读取数据到[sink]
     */
    @Throws(IOException::class)
    fun read(sink: Buffer, byteCount: Long): Long

    /**
     * 返回此源的超时设置
     */
    fun timeout(): Timeout

    /**
     * 关闭此源并释放其持有的资源
     */
    @Throws(IOException::class)
    override fun close()
}
