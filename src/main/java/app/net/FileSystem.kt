/*
 * Defines an abstract file system over FsPath, where subclasses supply the primitive operations
 * and this class builds convenience calls on top of them. read and write buffer a source or sink,
 * run the caller's block on it and close it before returning. Most one-argument overloads pass
 * false for the optional flag, and several helpers delegate to shared common functions. The
 * companion picks the system implementation when the class loads and also exposes a resource file
 * system.
 */
package app.net

import java.io.IOException
import okio.internal.ResourceFileSystem
import okio.internal.commonCopy
import okio.internal.commonCreateDirectories
import okio.internal.commonDeleteRecursively
import okio.internal.commonExists
import okio.internal.commonListRecursively
import okio.internal.commonMetadata

abstract class FileSystem {

    @Throws(IOException::class)
    abstract fun canonicalize(path: FsPath): FsPath

    @Throws(IOException::class)
    abstract fun metadataOrNull(path: FsPath): FsMetadata?

    @Throws(IOException::class)
    abstract fun list(dir: FsPath): List<FsPath>

    @Throws(IOException::class)
    abstract fun listOrNull(dir: FsPath): List<FsPath>?

    @Throws(IOException::class)
    abstract fun openReadOnly(file: FsPath): FileHandle

    @Throws(IOException::class)
    abstract fun openReadWrite(
        file: FsPath,
        mustCreate: Boolean = false,
        mustExist: Boolean = false
    ): FileHandle

    @Throws(IOException::class)
    abstract fun source(
        file: FsPath
    ): Source

    @Throws(IOException::class)
    abstract fun sink(
        file: FsPath,
        mustCreate: Boolean = false
    ): Sink

    @Throws(IOException::class)
    abstract fun appendingSink(
        file: FsPath,
        mustExist: Boolean = false
    ): Sink

    @Throws(IOException::class)
    abstract fun delete(path: FsPath, mustExist: Boolean = false)


    @Throws(IOException::class)
    abstract fun atomicMove(source: FsPath, target: FsPath)

    @Throws(IOException::class)
    open fun copy(source: FsPath, target: FsPath) = commonCopy(source, target)


    @Throws(IOException::class)
    abstract fun createDirectory(dir: FsPath, mustCreate: Boolean = false)

    @Throws(IOException::class)
    abstract fun createSymlink(
        source: FsPath,
        target: FsPath
    )



    // Closes the buffered source even when the action throws; a close failure is attached as suppressed.
    @JvmName("-read")
    @Throws(IOException::class)
    fun <T> read(file: FsPath, readerAction: BufferedSource.() -> T): T {
        val bufferedSource = source(file).buffer()
        // result and thrown are held apart so the close step always runs, whatever the action did.
        var result: T? = null
        var thrown: Throwable? = null
        try {
            result = bufferedSource.readerAction()
        } catch (t: Throwable) {
            thrown = t
        }
        try {
            bufferedSource.close()
        } catch (t: Throwable) {
            // A close failure becomes the thrown error only when the action succeeded. For
            // example, if the action throws A and close throws B, then A is thrown with B
            // suppressed.
            if (thrown == null) thrown = t else thrown.addSuppressed(t)
        }
        if (thrown != null) throw thrown
        return result!!
    }


    /**
     * Works like read but for a sink, keeping the same order: the buffered sink is closed after
     * writerAction, and then the result is returned or the error is rethrown.
     */
    @JvmName("-write")
    @Throws(IOException::class)
    fun <T> write(
        file: FsPath,
        mustCreate: Boolean = false,
        writerAction: BufferedSink.() -> T
    ): T {
        // mustCreate is passed straight to the abstract sink, so its effect depends on the
        // implementation.
        val bufferedSink = sink(file, mustCreate).buffer()
        var result: T? = null
        var thrown: Throwable? = null
        try {
            result = bufferedSink.writerAction()
        } catch (t: Throwable) {
            thrown = t
        }
        try {
            bufferedSink.close()
        } catch (t: Throwable) {
            if (thrown == null) thrown = t else thrown.addSuppressed(t)
        }
        if (thrown != null) throw thrown
        return result!!
    }


    /**
     * Delegates to openReadWrite with both flags false, so it returns the read-write handle, not
     * the one from openReadOnly.
     */
    @Throws(IOException::class)
    fun openReadOnly2(file: FsPath) = openReadWrite(file, false, false)
    @Throws(IOException::class)
    fun appendingSink(file: FsPath): Sink = appendingSink(file, false)
    @Throws(IOException::class)
    fun sink(file: FsPath): Sink = sink(file, false)
    @Throws(IOException::class)
    fun createDirectory(dir: FsPath) = createDirectory(dir, false)
    @Throws(IOException::class)
    fun delete(path: FsPath) = delete(path, false)
    /**
     * Passing false explicitly selects the two-argument overload below, which hands the work to
     * commonCreateDirectories.
     */
    @Throws(IOException::class)
    fun createDirectories(dir: FsPath) = createDirectories(dir, false)
    @Throws(IOException::class)
    fun createDirectories(dir: FsPath, mustCreate: Boolean = false) = commonCreateDirectories(dir, mustCreate)
    @Throws(IOException::class)
    fun deleteRecursively(fileOrDirectory: FsPath) = deleteRecursively(fileOrDirectory, false)
    @Throws(IOException::class)
    open fun deleteRecursively(fileOrDirectory: FsPath, mustExist: Boolean = false) = commonDeleteRecursively(fileOrDirectory, mustExist)
    @Throws(IOException::class)
    fun exists(path: FsPath):Boolean = commonExists(path)
    @Throws(IOException::class)
    fun listRecursively(dir: FsPath):Sequence<FsPath> = listRecursively(dir, false)
    @Throws(IOException::class)
    open fun listRecursively(dir: FsPath, followSymlinks: Boolean = false):Sequence<FsPath> = commonListRecursively(dir, followSymlinks)
    @Throws(IOException::class)
    fun metadata(path: FsPath) :FsMetadata = commonMetadata(path)


    companion object {
        /** Returns the system's file system.  */
        @JvmField
        val SYSTEM: FileSystem = try {
            // Probes for java.nio.file.Files. If the class loads, the NIO implementation is used;
            // a ClassNotFoundException selects JvmFileSystem instead.
            Class.forName("java.nio.file.Files")
            NioFileSystem()
        } catch (e: ClassNotFoundException) {
            JvmFileSystem()
        }

        /** Returns the system's temporary directory.  */
        @JvmField
        val SYSTEM_TEMPORARY_DIRECTORY = FsPath.get(System.getProperty("java.io.tmpdir"))

        // Reads resources through the class loader that loaded ResourceFileSystem.
        @JvmField
        val RESOURCES: FileSystem = ResourceFileSystem(ResourceFileSystem::class.java.classLoader, false)

    }
}
