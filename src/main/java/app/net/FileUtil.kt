/*
 * Groups stateless helpers for files: path and Uri conversion, MIME lookup, folder creation, file
 * copying, a blocking HTTP download, MediaStore values for videos, and saving a Bitmap as PNG. The
 * @JvmStatic members can be called from Java as static methods. The other helpers report failure
 * through their Boolean result or by returning early, and they print or log exceptions instead of
 * throwing them. No state is shared apart from TAG.
 */
package app.net

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import com.draneria.im.im_core.util.MediaHelper
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.Request

object FileUtil {
    const val TAG = "FileUtil"

    // Members MediaHelper calls from Java.
    @JvmStatic fun toFile(path: String?): File? = if (path.isNullOrEmpty()) null else File(path)

    /**
     * Missing files, folders and zero-length files all count as invalid.
     */
    @JvmStatic fun isValidFile(file: File?): Boolean = file != null && file.isFile && file.length() > 0

    /**
     * For example "photo.JPG" becomes "jpg" and maps to image/jpeg; a name with no dot gives an
     * empty extension, the lookup returns null, and the result is application/octet-stream.
     */
    @JvmStatic fun getMimeType(fileName: String?): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName?.substringAfterLast('.', "")?.lowercase())
            ?: "application/octet-stream"

    /** The file path of a media store or file Uri (null when it has none). */
    @JvmStatic fun getPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        // A file Uri already holds its path, so no query is made.
        if (uri.scheme == "file") return uri.path
        return try {
            // For other schemes the DATA column of the first row is read; no row, a null cursor or
            // any exception gives null.
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic fun closeQuietly(vararg closeables: Closeable?) {
        // Null entries are skipped, and an IOException from one close does not stop the rest.
        closeables.forEach { try { it?.close() } catch (ignored: IOException) { } }
    }

    @JvmStatic fun getUriForFile(context: Context, file: File): Uri = Uri.fromFile(file)

    /** The public pictures folder that legacy storage saves media into. */
    @JvmStatic fun getSaveDir(context: Context): String =
        File(context.getExternalFilesDir(null) ?: context.filesDir, Environment.DIRECTORY_PICTURES).absolutePath

    /**
     * mkdirs returns false when the folder already exists, and that result is ignored, so repeated
     * calls are harmless.
     */
    @JvmStatic fun ensureDir(path: String): File = File(path).apply { mkdirs() }

    /** Makes the file's parent folder; returns the file. */
    @JvmStatic fun ensureDir(file: File): File = file.apply { parentFile?.mkdirs() }

    /**
     * When the external files folder for dirType is unavailable, the file goes under internal
     * storage in a folder named dirType.
     */
    @JvmStatic fun buildFile(context: Context, dirType: String, fileName: String): File =
        File(context.getExternalFilesDir(dirType) ?: File(context.filesDir, dirType), fileName)

    /**
     * 复制单个文件
     *
     * @param fromFile 原文件
     * @param toFile 复制后
     */
    fun copyFile(fromFile: File, toFile: File, cover: Boolean) {
        // A missing, non-regular or unreadable source makes the method return without copying and
        // without reporting.
        if (!fromFile.exists()) {
            return
        }
        if (!fromFile.isFile) {
            return
        }
        if (!fromFile.canRead()) {
            return
        }

        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs()
        }

        // FileOutputStream without append truncates an existing target, so when cover is false the
        // target is still overwritten with the copy.
        if (toFile.exists() && cover)
            toFile.delete()

        try {
            FileInputStream(fromFile).use { fosFrom ->
            FileOutputStream(toFile).use { fosTo ->
            val bt = ByteArray(1024)
            while (true) {
                val c = fosFrom.read(bt)
                // The loop stops on -1 at end of stream; it also stops on 0, which read returns
                // only for a zero-length buffer.
                if (c <= 0) {
                    break
                }
                fosTo.write(bt, 0, c)

            }
            // use closes the streams on success and on an exception.
            } }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @return boolean
     */
    fun copyFileToStream(oldPath: String, outputStream: OutputStream?): Boolean {
        Log.d(TAG, "oldPath = " + oldPath)
        try {
            val oldFile = File(oldPath)
            // When the source does not exist, the method logs a warning and returns false.
            if (oldFile.exists()) {
                FileInputStream(oldPath).use { inStream ->
                val buffer = ByteArray(1024)
                var length = 0
                var byteSum = 0
                while (true) {
                    length = inStream.read(buffer)
                    if (length == -1)
                        break
                    byteSum += length
                    println(byteSum)
                    // A null outputStream throws here; the catch below turns that into a false
                    // result.
                    outputStream!!.write(buffer, 0, length)
                }

                // The method closes the caller's stream itself, so the caller must not write to it
                // afterwards.
                outputStream!!.close()
                return true
                }
            } else {
                Log.w(TAG, String.format("文件(%s)不存在。", oldPath))
            }
        } catch (e: Exception) {
            Log.e(TAG, "复制单个文件操作出错")
            e.printStackTrace()
        }

        return false
    }

    /**
     * 下载文件 需要异步
     */
    fun downloadFile(url: String, savePath: String): Boolean {
        var ins: InputStream? = null
        var fos: FileOutputStream? = null
        var success = false
        try {
            val request = Request.Builder().url(url).build()
            // execute blocks the calling thread until the response arrives, so this must run off
            // the main thread.
            val response = ApiClient2
                    .getHttpClient()
                    .newCall(request)
                    .execute()
            // A non-2xx response closes the response and returns false before any file is touched.
            if (!response.isSuccessful) {
                response.close()
                return false
            }
            val body = response.body()
            val file = File(savePath)
            val parentFile = file.parentFile
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs()
            }
            // The old file is deleted first, so opening the stream in append mode starts from an
            // empty file.
            if (file.exists()) {
                file.delete()
            }
            // A null body leaves no file behind, yet success is still set to true below.
            if (body != null) {
                ins = body.byteStream()
                fos = FileOutputStream(file, true)
                val tmp = ByteArray(2048)
                var len = 0
                while (true) {
                    len = ins.read(tmp)
                    if (len == -1) {
                        break
                    }
                    fos.write(tmp, 0, len)
                }
                fos.flush()
            }
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            runCatching { ins?.close() }
            runCatching { fos?.close() }
        }
        return success
    }


    fun buildVideoContentValues(paramFile: File, timestamp: Long): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.TITLE, paramFile.name)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, paramFile.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        values.put(MediaStore.MediaColumns.DATE_TAKEN, timestamp)
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timestamp)
        values.put(MediaStore.MediaColumns.DATE_ADDED, timestamp)
        values.put(MediaStore.MediaColumns.SIZE, paramFile.length())
        // From Android Q the row takes a relative Movies path, and MediaStore places the file
        // there; older versions take the file's absolute path in DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_MOVIES
            )
        } else {
            values.put(MediaStore.MediaColumns.DATA, paramFile.absolutePath)
        }
        return values
    }

    fun insertVideo(context: Context, videoFile: String): Boolean {
        try {
            // The file path and 0 are passed to MediaHelper; any exception it throws becomes a
            // false result.
            MediaHelper.insertVideoFile(context, videoFile, 0)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }


    fun saveBitmap(bitmap: Bitmap?, path: String?): Boolean {
        if (path == null || bitmap == null) {
            return false
        }
        var output: FileOutputStream? = null
        try {
            val file = File(path)
            // The parent folder is created only when the file is missing; an existing file is
            // overwritten by the stream below.
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            output = FileOutputStream(file)
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            output.flush()
            output.close()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                output?.close()
            } catch (e: Exception) {
            }
        }

        return false
    }
}
