/*
 * Implements FileSystem on top of java.io.File and RandomAccessFile, mapping each path to a File
 * and turning the boolean failure results of File calls into IOException or FileNotFoundException.
 * Directory listing goes through one private helper that either throws or returns null, which
 * backs list and listOrNull respectively. Private assert extensions check existence before sinks
 * or read-write handles are opened, so the mustExist and mustCreate flags fail early with an
 * IOException. Symlinks are not supported.
 */
package app.net

import app.net.FsPath.Companion.fsPath
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile

/**
 * 基于 JVM [java.io.File] 的标准文件系统实现。
 */
open class JvmFileSystem : FileSystem() {

    /**
     * Lists dir's entry names, resolves each against dir and returns them sorted; when File.list
     * returns null (the path is not a directory, or an I/O error occurred) it either throws or
     * returns null, depending on throwOnFailure.
     */
    private fun listFiles(dir: FsPath, throwOnFailure: Boolean): List<FsPath>? {
        val files = dir.toFile().list()

        if (files == null) {
            return when (throwOnFailure) {
                true -> {
                    // Existence is checked again only to pick the exception type:
                    // FileNotFoundException for a missing dir, plain IOException for anything
                    // else.
                    if (!dir.toFile().exists()) {
                        throw FileNotFoundException("no such file: $dir")
                    } else throw IOException("failed to list $dir")
                }
                else -> {
                    null
                }
            }
        }

        val result = mutableListOf<FsPath>()
        for (file in files) {
            result.add(dir.resolve(file))
        }

        // File.list guarantees no order, so sorting gives callers a stable one.
        result.sort()
        return result
    }


    private fun FsPath.assertNotExists() {
        if (exists(this)) {
            throw IOException("$this already exists.")
        }
    }

    private fun FsPath.assertExists() {
        if (!exists(this)) {
            throw IOException("$this doesn't exist.")
        }
    }

    /**
     * The existence check runs before the sink is built, so mustExist=true fails without opening
     * anything.
     */
    override fun appendingSink(file: FsPath, mustExist: Boolean): RawMessage {
        if (mustExist) file.assertExists()
        return file.toFile().asRawMessage(append = true)
    }



    /**
     * File.renameTo signals failure only by returning false, so that result is turned into an
     * IOException; no copy fallback is tried.
     */
    override fun atomicMove(source: FsPath, target: FsPath) {
        if (!source.toFile().renameTo(target.toFile())) {
            throw IOException("failed to move $source to $target")
        }
    }

    override fun canonicalize(path: FsPath): FsPath {
        val result = path.toFile().canonicalFile
        // canonicalFile resolves a path even when nothing exists there, so a missing target is
        // rejected here.
        if (!result.exists()) throw FileNotFoundException("no such file")
        return result.fsPath()
    }

    override fun createDirectory(dir: FsPath, mustCreate: Boolean) {
        val result = dir.toFile().mkdir()
        if (!result) {
            // A false result from mkdir is ambiguous: an existing directory at dir fails only when
            // mustCreate is set, while any other cause, such as a missing parent or a regular file
            // at dir, always throws.
            if (metadataOrNull(dir)?.isDirectory == true) {
                if (mustCreate) throw IOException("$dir already exist.")
            } else throw IOException("failed to create directory: $dir")
        }
    }

    override fun createSymlink(source: FsPath, target: FsPath) {
        throw IOException("unsupported")
    }

    override fun delete(path: FsPath, mustExist: Boolean) {
        val file = path.toFile()
        val result = file.delete()
        if (!result) {
            // If delete returns false but the path no longer exists, the call counts as success
            // unless mustExist is set.
            if (path.toFile().exists()) {
                throw IOException("failed to delete $path")
            } else if (mustExist) throw FileNotFoundException("no such file: $path")
        }
    }

    override fun list(dir: FsPath): List<FsPath> {
        // The non-null assertion holds because listFiles throws rather than returning null when
        // throwOnFailure is true.
        return listFiles(dir, true)!!
    }

    override fun listOrNull(dir: FsPath): List<FsPath>? {
        return listFiles(dir, false)
    }

    override fun metadataOrNull(path: FsPath): FsMetadata? {
        val file = path.toFile()
        val isRegularFile = file.isFile
        val isDirectory = file.isDirectory
        val lastModified = file.lastModified()
        val size = file.length()

        // File getters return false or 0 for a missing path, so exists() is consulted only when
        // all of them look empty; for example, an existing empty file whose modification time is 0
        // still gets metadata.
        if (!isRegularFile && !isDirectory && lastModified == 0L && size == 0L && !file.exists()) {
            return null
        }

        return FsMetadata(
            isRegularFile = isRegularFile,
            isDirectory = isDirectory,
            size = size,
            lastModifiedAtMillis = lastModified,
        )
    }

    /**
     * Mode "r" throws FileNotFoundException when the file is missing or can't be opened for
     * reading.
     */
    override fun openReadOnly(file: FsPath): FileHandle {
        return RandomAccessFileHandle(false, RandomAccessFile(file.toFile(), "r"))
    }

    override fun openReadWrite(file: FsPath, mustCreate: Boolean, mustExist: Boolean): FileHandle {
        // The two flags contradict each other, so require throws IllegalArgumentException when
        // both are set.
        require(!mustCreate || !mustExist) { "Cannot require mustCreate and mustExist at the same time." }
        if (mustCreate) file.assertNotExists()
        if (mustExist) file.assertExists()
        // Mode "rw" creates a missing file, so when both flags are false the file is either opened
        // or created.
        return RandomAccessFileHandle(true, RandomAccessFile(file.toFile(), "rw"))
    }


    override fun sink(file: FsPath, mustCreate: Boolean): RawMessage {
        if (mustCreate) file.assertNotExists()
        return file.toFile().asRawMessage()
    }

    override fun source(file: FsPath): Source {
        return file.toFile().asSource()
    }

    override fun toString(): String = "JvmSystemFileSystem"
}
