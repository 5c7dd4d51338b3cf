/*
 * Copies files, bitmaps and downloaded HTTP bodies into the Android media store or onto external
 * storage, and returns the Uri of the stored item. Most paths go through createMediaUri, which
 * builds a ContentValues row for the image, audio, video or downloads collection that the type
 * constant selects. The caller then opens an output stream on the returned Uri, writes the bytes,
 * and may request an asynchronous media scan. saveBitmapToGallery differs: it writes a JPEG
 * straight to a DCIM path and registers it afterwards. downloadFile does the same insert-then-copy
 * from an OkHttp response on a background thread and reports through MediaTransferCallback.
 */
package com.draneria.im.im_core.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.net.FileUtil;
import app.net.StorageConfig;
import app.net.LogUtil;

/**
 * 媒体文件辅助类
 * - 处理媒体文件的保存和导入
 * - 支持图片、音频、视频和文档
 * - 提供文件复制和下载功能
 *
 */
public class MediaHelper {
    /**
     * Log tag passed to LogUtil for this class's error and scan-completion messages.
     */
    public static final String TAG = "MediaHelper";

    /**
     * These constants choose both the name pattern in generateFileName and the collection in
     * createMediaUri. Any other int, including TYPE_FILE, takes the default branch of both
     * switches: a FILE_ name with no extension and a Downloads destination.
     */
    public static final int TYPE_IMAGE = 1;

    public static final int TYPE_AUDIO = 2;

    public static final int TYPE_VIDEO = 3;

    public static final int TYPE_FILE = 4;

    /**
     * Media transfer callback interface
     */
    public interface MediaTransferCallback {
        /**
         * Called when transfer starts
         */
        void onStart();

        /**
         * Called to report progress
         *
         * @param totalBytes  Total bytes to transfer
         * @param currentBytes Current bytes transferred
         * @param bytesInThisProgress Bytes transferred in this progress
         */
        void onProgress(long totalBytes, long currentBytes, long bytesInThisProgress);

        /**
         * Called on successful completion
         *
         * @param uri Resulting file URI
         */
        void onComplete(Uri uri);

        /**
         * Called on error
         *
         * @param message Error message
         */
        void onError(String message);

        /**
         * Called on cancellation
         */
        void onCancel();

        /**
         * Called when transfer finishes (success, error, or cancel)
         */
        void onFinish();
    }

    /**
     * 将文件复制到多媒体库
     *
     * @param context  上下文
     * @param srcPath  原文件
     * @param fileName 保存的文件名称
     * @param fileType 待保存的文件类型
     * @param width    如果是图片视频，则是原文件的宽度
     * @param height   如果是图片视频，则是原文件的高度
     * @return 多媒体库内文件的Uri
     */
    public static Uri copyFileToMediaStore(Context context, String srcPath, String fileName, @MediaFileType int fileType, long duration, int width, int height) {
        // The existence check uses the File from FileUtil.toFile, but the bytes are later read
        // from srcPath directly, so both must refer to the same file.
        File srcFile = FileUtil.toFile(srcPath);
        //文件不存在
        if (srcFile == null || !srcFile.exists()) {
            LogUtil.INSTANCE.logError(TAG, "源文件不存在");
            return null;
        }
        // A null or empty name is replaced by a timestamped one. Its extension also decides the
        // MIME type that createMediaUri derives from the name.
        if (TextUtils.isEmpty(fileName)) {
            fileName = generateFileName(fileType);
        }

        Uri targetUri = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // The media-store row is inserted before any byte is copied. srcFile is passed so that
            // its length can be recorded in SIZE.
            targetUri = createMediaUri(context, srcFile, fileName, fileType, duration, width, height);
            if (targetUri != null) {
                // Writing goes through the ContentResolver on targetUri; if either the Uri or the
                // stream is null, the copy is skipped.
                outputStream = context.getContentResolver().openOutputStream(targetUri);
            }
            if (outputStream != null) {
                inputStream = new BufferedInputStream(new FileInputStream(srcPath));
                // Copies in 2048-byte chunks until read returns -1. For example, a 5000-byte file
                // is written as 2048, 2048 and 904 bytes when each read fills the buffer.
                byte[] buffer = new byte[2048];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
                // The optional scan is asynchronous. It resolves a filesystem path from the Uri
                // and takes the MIME type from the name, not from the source contents.
                if (StorageConfig.isMediaScanEnabled()) {
                    scanMediaFile(context, FileUtil.getPathFromUri(context, targetUri), FileUtil.getMimeType(fileName));
                }
            }
        } catch (IOException e) {
            // Any I/O error during insert, open or copy makes the method return null, which
            // callers treat as failure.
            e.printStackTrace();
            targetUri = null;
        } finally {
            // Both streams are closed whether or not the copy finished.
            FileUtil.closeQuietly(outputStream, inputStream);
        }
        return targetUri;
    }

    /**
     * 在多媒体库中创建文件条目
     *
     * @param context  应用上下文
     * @param fileName 显示名称
     * @param fileType 文件类型(图片/视频/音频/文档)
     * @param duration 媒体时长(毫秒)
     * @param width    媒体宽度(像素)
     * @param height   媒体高度(像素)
     * @return 创建的媒体文件Uri
     */
    public static Uri insertMediaUri(Context context, File srcFile, String fileName, @MediaFileType int fileType, long duration, int width, int height) {
        // Public pass-through used by downloadFile to create the row before any bytes arrive; it
        // adds no defaults of its own.
        return createMediaUri(context, srcFile, fileName, fileType, duration, width, height);
    }

    /**
     * Generate a filename based on file type
     *
     * @param type File type constant
     * @return Generated filename
     */
    public static String generateFileName(@MediaFileType int type) {
        // The pattern yyyyMMddHHmmss has one-second resolution, so two calls of the same type
        // within one second return the same name. For example, an image becomes "IMG_" followed by
        // 14 digits and ".jpg".
        String timeStamp = new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

        switch (type) {
            case TYPE_IMAGE:
                return String.format("IMG_%s.jpg", timeStamp);
            case TYPE_AUDIO:
                return String.format("AUDIO_%s.mp3", timeStamp);
            case TYPE_VIDEO:
                return String.format("VIDEO_%s.mp4", timeStamp);
            default:
                return String.format("FILE_%s", timeStamp);
        }
    }

    /**
     * 保存音频到多媒体库
     *
     * @param context  上下文
     * @param filePath 音频文件路径
     * @return 多媒体库内文件的Uri
     */
    public static Uri saveAudio(Context context, String filePath, long duration) {
        // Passing a null name makes copyFileToMediaStore generate an AUDIO_ name ending in .mp3.
        // Width and height are 0, and the audio branch of createMediaUri ignores them in any case.
        return saveAudioFile(context, filePath, null, duration);
    }

    /**
     * 保存音频文件
     *
     * @param context  上下文
     * @param filePath 音频文件路径
     * @param fileName 保存的文件名称
     * @param duration 音频时长
     */
    public static Uri saveAudioFile(Context context, String filePath, String fileName, long duration) {
        return copyFileToMediaStore(context, filePath, fileName, TYPE_AUDIO, duration, 0, 0);
    }

    /**
     * 保存位图到图库
     *
     * @param context 上下文
     * @param bitmap  位图
     * @return 创建的图片Uri
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        // A null name makes saveBitmapToGallery generate an IMG_ name.
        return saveBitmapToGallery(context, bitmap, null);
    }

    /**
     * 保存位图到图库
     *
     * @param context  上下文
     * @param bitmap   位图
     * @param fileName 可选的文件名
     * @return 创建的图片Uri
     */
    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap, String fileName) {
        // A null bitmap returns null before any file is touched.
        if (bitmap == null) {
            return null;
        }
        String finalFileName = fileName;
        if (TextUtils.isEmpty(finalFileName)) {
            finalFileName = generateFileName(TYPE_IMAGE);
        }
        // The target is built from the external storage root plus DCIM. When Build.BRAND exactly
        // equals the literal checked below, it goes into DCIM's Camera subfolder; otherwise it
        // goes directly into DCIM.
        String filePath;
        //小米手机较特殊了下。
        if (Build.BRAND.equals("Xiaomi")) {
            //筛选指定手机品牌
            filePath = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/Camera/" + finalFileName;
        } else {
            // Other brands write straight into the DCIM root with the chosen name.
            filePath = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/" + finalFileName;
        }
        File file = new File(filePath);
        // An existing file with the same name is deleted first, so the new JPEG replaces it.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            //通过io流保存下载的图片
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                // Reached only when compress reports success at JPEG quality 90. The stream is
                // closed before insertImage, so the file is complete when the media store reads it
                // by path.
                out.flush();
                out.close();
                // 让系统相册能识别，如果加了这个，就会在保存一次
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), finalFileName, null);
            }
        } catch (FileNotFoundException e) {
            // An unopenable path, such as a missing DCIM folder, surfaces as FileNotFoundException
            // and yields null.
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // Write or close failures also return null, and no broadcast is sent.
            return null;
        } finally {
            FileUtil.closeQuietly(out);
        }
        //保存图片后发送广播通知更新数据库
        Uri uri = FileUtil.getUriForFile(context, file);
        // The returned Uri comes from FileUtil.getUriForFile for the DCIM file, not from
        // insertImage, and the scan broadcast carries that same Uri.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return uri;
    }

    /**
     * 插入位图到多媒体库
     *
     * @param context 上下文
     * @param bitmap  位图数据
     * @return 创建的媒体文件Uri
     */
    public static Uri insertBitmap(Context context, Bitmap bitmap) {
        // A null name makes insertBitmapToMediaStore generate an IMG_ name.
        return insertBitmapToMediaStore(context, bitmap, null);
    }

    /**
     * Convenience wrapper with a null name, so copyFileToMediaStore generates an IMG_ name. No
     * dimensions are stored, since insertImage passes zeros.
     */
    public static Uri insertImageFile(Context context, String filePath) {
        return insertImage(context, filePath, null);
    }

    /**
     * 插入位图到多媒体库
     *
     * @param context  上下文
     * @param bitmap   位图
     * @param fileName 可选的文件名
     * @return 创建的图片Uri
     */
    public static Uri insertBitmapToMediaStore(Context context, Bitmap bitmap, String fileName) {
        // A null bitmap is logged and returns null without creating a row.
        if (bitmap == null) {
            LogUtil.INSTANCE.logError(TAG, "Bitmap is null");
            return null;
        }

        String finalFileName = fileName;
        if (TextUtils.isEmpty(finalFileName)) {
            finalFileName = generateFileName(TYPE_IMAGE);
        }

        Uri targetUri = null;
        OutputStream outputStream = null;

        try {
            // srcFile is null, so the row carries no SIZE. The dimensions come from the bitmap, so
            // a 1080x720 bitmap stores WIDTH 1080 and HEIGHT 720.
            targetUri = createMediaUri(context, null, finalFileName, TYPE_IMAGE, 0, bitmap.getWidth(), bitmap.getHeight());
            if (targetUri != null) {
                outputStream = context.getContentResolver().openOutputStream(targetUri);
            }

            if (outputStream != null) {
                // Compresses at JPEG quality 100 straight into the resolver stream; no
                // intermediate file is written.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();

                if (StorageConfig.isMediaScanEnabled()) {
                    scanMediaFile(context, FileUtil.getPathFromUri(context, targetUri), FileUtil.getMimeType(finalFileName));
                }
            }
        } catch (Exception e) {
            // Catches any Exception, not only I/O, so failures from the resolver insert or open
            // also end in a null return.
            e.printStackTrace();
            targetUri = null;
        } finally {
            // The output stream is released on every path, including after an exception.
            FileUtil.closeQuietly(outputStream);
        }

        return targetUri;
    }

    /**
     * 插入图片文件到多媒体库
     *
     * @param context  上下文
     * @param filePath 图片文件路径
     * @return 创建的图片Uri
     */
    public static Uri insertImage(Context context, String filePath, String fileName) {
        // Images copied from a file get no WIDTH or HEIGHT, because 0 is passed and createMediaUri
        // stores only positive dimensions.
        return copyFileToMediaStore(context, filePath, fileName, TYPE_IMAGE, 0, 0, 0);
    }

    /**
     * 插入视频文件到多媒体库
     *
     * @param context  上下文
     * @param filePath 视频文件路径
     * @return 创建的视频Uri
     */
    public static Uri insertVideoFile(Context context, String filePath, long duration) {
        // A null name makes copyFileToMediaStore generate a VIDEO_ name ending in .mp4.
        return insertVideo(context, filePath, null, duration);
    }

    /**
     * 通知媒体扫描器更新媒体文件
     * - 确保文件出现在媒体库中
     *
     * @param context   应用上下文
     * @param path      文件路径
     * @param mediaType 媒体类型(如"image/jpeg")
     */
    public static void scanMediaFile(Context context, String path, String mediaType) {
        // scanFile returns at once. The listener runs later and only logs the path and Uri, so the
        // scan result never reaches callers.
        MediaScannerConnection.scanFile(context, new String[]{path},
                new String[]{mediaType}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        LogUtil.INSTANCE.logInfo(TAG, String.format("onScanCompleted#uri:%s   path:%s", uri, path));
                    }
                });
    }

    /**
     * 插入视频文件到多媒体库
     *
     * @param context  上下文
     * @param filePath 视频文件路径
     * @param fileName 可选的文件名
     * @param duration 视频时长
     * @return 创建的视频Uri
     */
    public static Uri insertVideo(Context context, String filePath, String fileName, long duration) {
        // Duration is passed through, while width and height are 0, so a video row gets only
        // DURATION, and only when duration is positive.
        return copyFileToMediaStore(context, filePath, fileName, TYPE_VIDEO, duration, 0, 0);
    }

    /**
     * 创建媒体文件URI
     * - 处理分区存储与传统存储两种方式
     *
     * @param ctx      应用上下文
     * @param srcFile  源文件(可为null)
     * @param fileName 文件名
     * @param type     媒体类型(1-图片/2-音频/3-视频/其他-下载目录)
     * @param duration 媒体时长(毫秒)
     * @param width    媒体宽度
     * @param height   媒体高度
     * @return 创建的媒体文件Uri
     */
    public static Uri createMediaUri(Context ctx, File srcFile, String fileName, @MediaFileType int type,
                                     long duration, int width, int height) {
        // One clock reading feeds all three timestamps. DATE_TAKEN keeps milliseconds, while
        // DATE_ADDED and DATE_MODIFIED are integer seconds; for example, 5250 ms becomes 5.
        long currentTime = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // The MIME type comes from the display name, not the file contents, so the extension
        // chosen by the caller or by generateFileName decides it.
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, FileUtil.getMimeType(fileName));
        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, currentTime);
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, currentTime / 1000);
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTime / 1000);
        // SIZE is set only when FileUtil.isValidFile accepts srcFile; the bitmap and download
        // paths pass null here.
        if (FileUtil.isValidFile(srcFile)) {
            contentValues.put(MediaStore.MediaColumns.SIZE, srcFile.length());
        }
        Uri fileUri = null;
        // The int type picks the collection: 1 for images, 2 for audio, 3 for video, and every
        // other value for downloads.
        switch (type) {
            case TYPE_IMAGE:
                // Under scoped storage the row gets a RELATIVE_PATH such as Pictures, and the
                // provider places the file. Otherwise an absolute DATA path under
                // FileUtil.getSaveDir is set, after the directory has been created.
                if (StorageConfig.isScopedStorage()) {
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                } else {
                    String targetPath = FileUtil.getSaveDir(ctx);
                    FileUtil.ensureDir(targetPath);
                    contentValues.put(MediaStore.Images.Media.DATA, targetPath + "/" + fileName);
                }
                // Zero or negative dimensions are skipped, so callers can pass 0 when a size is
                // unknown.
                if (width > 0) contentValues.put(MediaStore.Images.Media.WIDTH, width);
                if (height > 0) contentValues.put(MediaStore.Images.Media.HEIGHT, height);
                // insert can return null; the null propagates to the caller as a failed save.
                fileUri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                break;
            case TYPE_AUDIO:
                if (StorageConfig.isScopedStorage()) {
                    contentValues.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
                } else {
                    String targetPath = FileUtil.getSaveDir(ctx);
                    FileUtil.ensureDir(targetPath);
                    contentValues.put(MediaStore.Audio.Media.DATA, targetPath + "/" + fileName);
                }
                // Audio rows record only duration; the width and height arguments are not used
                // here.
                if (duration > 0) contentValues.put(MediaStore.Audio.Media.DURATION, duration);
                fileUri = ctx.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                break;

            case TYPE_VIDEO:
                // Videos go to Movies under scoped storage. This is the only branch that stores
                // duration and both dimensions.
                if (StorageConfig.isScopedStorage()) {
                    contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                } else {
                    String targetPath = FileUtil.getSaveDir(ctx);
                    FileUtil.ensureDir(targetPath);
                    contentValues.put(MediaStore.Video.Media.DATA, targetPath + "/" + fileName);
                }
                if (duration > 0) contentValues.put(MediaStore.Video.Media.DURATION, duration);
                if (width > 0) contentValues.put(MediaStore.Video.Media.WIDTH, width);
                if (height > 0) contentValues.put(MediaStore.Video.Media.HEIGHT, height);
                fileUri = ctx.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                break;

            // Under scoped storage this inserts a row into the Downloads collection. Under legacy
            // storage no row is inserted: a file is built under the downloads directory and a Uri
            // for it is returned, leaving contentValues unused.
            default:
                if (StorageConfig.isScopedStorage()) {
                    contentValues.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                    fileUri = ctx.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                } else {
                    File targetFile = FileUtil.buildFile(ctx, Environment.DIRECTORY_DOWNLOADS, fileName);
                    targetFile = FileUtil.ensureDir(targetFile);
                    fileUri = FileUtil.getUriForFile(ctx, targetFile);
                }
        }
        return fileUri;
    }

    /**
     * 媒体文件类型
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaFileType {
    }

    /**
     * 复制URI内容到文件
     *
     * @param context      应用上下文
     * @param uri          源文件URI
     * @param destFile     目标文件
     */
    public static void copyUriToFile(Context context, Uri uri, File destFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // Opens the source read-only through the resolver. A null descriptor ends the method
            // silently, and I/O errors are only printed, so callers get no result signal.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                return;
            }
            inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            outputStream = new FileOutputStream(destFile);

            // Same 2048-byte chunk loop as the media-store copy, reading from the
            // descriptor-backed stream.
            byte[] buffer = new byte[2048];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes both streams and the descriptor that backs inputStream together, on every
            // path.
            FileUtil.closeQuietly(outputStream, inputStream, parcelFileDescriptor);
        }
    }

    /**
     * 下载媒体文件
     *
     * @param context   应用上下文
     * @param sourceUrl 可下载的媒体文件URL
     * @param fileName  文件名(可选)
     * @param fileType  文件类型(可选)
     * @param callback  传输结果回调
     */
    public static void downloadFile(
            final Context context,
            String sourceUrl,
            String fileName,
            @MediaFileType int fileType,
            MediaTransferCallback callback) {
        // onStart runs synchronously on the caller's thread, before the request is built. Later
        // callbacks come from OkHttp's background thread.
        if (callback != null) {
            callback.onStart();
        }

        // The name is fixed here, before the asynchronous call, so the value used inside the
        // anonymous callback is final.
        final String finalFileName = TextUtils.isEmpty(fileName) ?
                generateFileName(fileType) : fileName;

        // OkHttp's Request.Builder.url throws IllegalArgumentException for a malformed URL. That
        // exception reaches the caller after onStart has already fired.
        Request request = new Request.Builder().url(sourceUrl).build();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.connectTimeout(2, TimeUnit.HOURS);
        httpBuilder.writeTimeout(2, TimeUnit.HOURS);
        httpBuilder.readTimeout(2, TimeUnit.HOURS);

        // enqueue returns at once. Each handled outcome below calls onFinish immediately before
        // exactly one of onComplete, onError or onCancel.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure happens before any media-store row exists, so nothing needs
                // removing; e.getMessage may be null.
                if (callback != null) {
                    callback.onFinish(); // 结束回调
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Cancellation is checked once, when the response arrives. The response is closed
                // before reporting, because the early return bypasses the later finally block.
                if (call.isCanceled()) {
                    response.close();
                    if (callback != null) {
                        callback.onFinish();
                        callback.onCancel();
                    }
                    return;
                }

                // A status outside 200-299 reports its code; for example, a 404 yields "下载失败：404".
                if (!response.isSuccessful()) {
                    response.close();
                    if (callback != null) {
                        callback.onFinish();
                        callback.onError("下载失败：" + response.code());
                    }
                    return;
                }

                Uri fileUri = null;
                InputStream inputStream = null;
                OutputStream outputStream = null;

                try {
                    // The media store entry is created before any byte is read, so a failure
                    // during the copy removes the inserted entry again.
                    fileUri = insertMediaUri(context, null, finalFileName, fileType, 0, 0, 0);
                    // A null Uri means no row or file could be created. The early return still
                    // passes through the finally block, which closes the response.
                    if (fileUri != null) {
                        outputStream = context.getContentResolver().openOutputStream(fileUri);
                    } else {
                        if (callback != null) {
                            callback.onFinish();
                            callback.onError("创建文件失败");
                        }
                        return;
                    }

                    if (outputStream != null) {
                        // The body is streamed straight into the resolver stream and is never held
                        // in memory as a whole.
                        inputStream = response.body().byteStream();
                        byte[] buffer = new byte[2048];
                        // OkHttp reports -1 when the length is unknown, so totalBytes in
                        // onProgress can be -1 while currentBytes grows.
                        long fileSize = response.body().contentLength();
                        long currentBytes = 0;
                        int len;

                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                            // For example, a 5000-byte body read in full buffers gives
                            // onProgress(5000, 2048, 2048), then (5000, 4096, 2048), then (5000,
                            // 5000, 904).
                            currentBytes += len;

                            if (callback != null) {
                                callback.onProgress(fileSize, currentBytes, len);
                            }
                        }

                        outputStream.flush();

                        // Scans through the scanFile alias, using the path resolved from the new
                        // Uri and the MIME type taken from the name.
                        if (StorageConfig.isMediaScanEnabled()) {
                            scanFile(context, FileUtil.getPathFromUri(context, fileUri),
                                    FileUtil.getMimeType(finalFileName));
                        }

                        // Success is reported only after the last chunk has been flushed.
                        if (callback != null) {
                            callback.onFinish();
                            callback.onComplete(fileUri);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFinish();
                            callback.onError("保存文件失败");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The streams are closed before deletion. A file-scheme Uri is removed as a
                    // plain path, and any other Uri through the resolver.
                    FileUtil.closeQuietly(outputStream, inputStream);
                    if (fileUri != null) {
                        if (ContentResolver.SCHEME_FILE.equals(fileUri.getScheme())) {
                            new File(fileUri.getPath()).delete();
                        } else {
                            context.getContentResolver().delete(fileUri, null, null);
                        }
                    }
                    if (callback != null) {
                        callback.onFinish();
                        callback.onError(e.getMessage());
                    }
                } finally {
                    // Runs on every path through the try block, including the null-Uri return, so
                    // the response is closed there as well.
                    FileUtil.closeQuietly(outputStream, inputStream);
                    response.close();
                }
            }
        });
    }

    /**
     * 扫描媒体文件
     *
     * @param context  上下文
     * @param path     文件路径
     * @param mimeType mime 类型
     */
    public static void scanFile(Context context, String path, String mimeType) {
        // Alias for scanMediaFile, used by downloadFile after a completed write.
        scanMediaFile(context, path, mimeType);
    }
}
