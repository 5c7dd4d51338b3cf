/*
 * Helpers for camera and gallery media. They choose or create storage folders and generate file
 * names, turn files into Uris, compress a picture into a new file and then delete the source
 * through deleteMedia, and copy streams. createMediaFile passes straight through
 * createMediaFileInternal to resolveMediaFile. Most failures are caught and printed, and the
 * method returns false or nothing instead of throwing.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class MediaFileUtil {

    public static final String MP4_SUFFIX = ".mp4";
    public static final String JPEG_SUFFIX = ".jpeg";


    public static boolean isContentUri(String urlPath) {
        if (TextUtils.isEmpty(urlPath)) {
            return false;
        }
        return urlPath.startsWith("content://");
    }


    /**
     * 关流
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        // instanceof is false for null, so a null argument is skipped, and any exception from
        // close is swallowed.
        if (closeable instanceof Closeable) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 压缩图片
     */
    public static boolean compressBitmapToFile(Context context, String inFile, String outFile) {
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, which fills outWidth and outHeight without
            // allocating pixels, so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(inFile, options);

            options.inSampleSize = BitmapScaler.calculateSampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeFile(inFile, options);
            bitmap = BitmapScaler.scale(bitmap);

            baos = new ByteArrayOutputStream();
            // Bitmaps with an alpha channel are saved as PNG to keep transparency; all others
            // become JPEG, both at quality 90.
            if (bitmap.hasAlpha()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            }

            bitmap.recycle();
            fos = new FileOutputStream(outFile);
            fos.write(baos.toByteArray());
            fos.flush();
            // The input is deleted only after the output has been written and flushed; if an
            // exception comes earlier, the method returns false and the input stays.
            deleteMedia(context, inFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(baos);
        }
        return false;
    }

    public static File createMediaFile(Context context, int type, String childFileName, String suffix, String parentPath) {
        return createMediaFileInternal(context, type, childFileName, suffix, parentPath);
    }

    public static File createMediaFileInternal(Context context, int type, String childFileName, String suffix, String parentPath) {
        return resolveMediaFile(context, type, childFileName, suffix, parentPath);
    }


    /**
     * 创建临时拍摄保存路径文件
     */
    public static File createTempCameraFile(Context context, boolean isVideo) {
        File externalFilesDir = context.getExternalFilesDir("");
        File outFile = new File(externalFilesDir.getAbsolutePath(), ".TemporaryCamera");
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        // Names come from the current time in milliseconds, for example 1234567890123.mp4 for a
        // video or 1234567890123.jpeg for a photo, inside the hidden .TemporaryCamera folder.
        String fileName = System.currentTimeMillis() + (isVideo ? MP4_SUFFIX : JPEG_SUFFIX);
        File cameraFile = new File(outFile.getAbsolutePath(), fileName);
        return cameraFile;
    }

    /**
     * Chooses the folder and name for a new media file; type 2 means video and any other value
     * means a picture.
     */
    public static File resolveMediaFile(Context context, int type, String childFileName, String suffix, String parentPath) {
        Context mContext = context.getApplicationContext();
        File parentFile;
        if (TextUtils.isEmpty(parentPath)) {
            File parentRoot;
            // With no parentPath and mounted external storage, files go to the public DCIM/Camera
            // folder; otherwise they go to the app's own movies or pictures folder, or to internal
            // storage when getMediaDirectory returns null.
            if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
                parentRoot = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM);
                parentFile = new File(parentRoot.getAbsolutePath() + File.separator + "Camera"
                        + File.separator);
            } else {
                parentRoot = getMediaDirectory(mContext, type);
                if (parentRoot == null) {
                    parentRoot = new File(mContext.getFilesDir(),
                            type == 2 ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
                }
                parentFile = new File(parentRoot.getAbsolutePath() + File.separator);
            }
            if (!parentRoot.exists()) {
                parentRoot.mkdirs();
            }
        } else {
            parentFile = new File(parentPath);
            // A custom parentPath needs a parent component, because requireNonNull throws
            // NullPointerException for a bare name such as photos.
            if (!Objects.requireNonNull(parentFile.getParentFile()).exists()) {
                parentFile.getParentFile().mkdirs();
            }
        }
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        boolean isFileName = TextUtils.isEmpty(childFileName);
        // 2 为视频
        if (type == 2) {
            // A given child name is used as it is, with no suffix added; a generated video name is
            // VID_ plus .mp4, and the suffix argument is ignored.
            String newFileName = isFileName ? FileNameGenerator.generateName("VID_") + MP4_SUFFIX : childFileName;
            return new File(parentFile, newFileName);
        } else {
            suffix = TextUtils.isEmpty(suffix) ? JPEG_SUFFIX : suffix;
            String newFileName = isFileName ? FileNameGenerator.generateName("IMG_") + suffix : childFileName;
            return new File(parentFile, newFileName);
        }
    }

    public static void deleteMedia(Context context, String path) {
        try {
            if (isContentUri(path)) {
                context.getContentResolver().delete(Uri.parse(path), null, null);
            } else {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File getMediaDirectory(Context context, int type) {
        File rootDir;
        // 2 为视频
        if (type == 2) {
            rootDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        } else {
            rootDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        return rootDir;
    }

    /**
     * 根据路径生成Uri
     */
    public static Uri getContentUri(Context context, File file) {
        Uri imageUri;
        // FileProvider resolves the file against the provider registered under the package name
        // plus .luckProvider; from API 24 on a content Uri is returned, and before that a plain
        // file Uri.
        String authority = context.getPackageName() + ".luckProvider";
        if (Build.VERSION.SDK_INT > 23) {
            imageUri = FileProvider.getUriForFile(context, authority, file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    public static boolean copyStream(InputStream is, OutputStream out) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(out);
            byte[] buffer = new byte[1024];
            int len;
            // Copies 1024 bytes at a time until the end of the stream; closing the buffered
            // wrappers in finally also closes the given streams. Returns true after a full copy
            // and flush, and false on any exception.
            while ((len = bis.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bis);
            closeQuietly(bos);
        }
        return false;
    }


}
