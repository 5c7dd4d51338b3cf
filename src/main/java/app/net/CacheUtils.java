/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory, and formats byte counts as readable sizes. getCacheSize sums file
 * lengths recursively and passes the total to formatSize. clearCache walks the same directories
 * and removes the files it finds, leaving the directories themselves in place.
 */
package app.net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public final class CacheUtils {

    public static void clearCache(Context context) {
        deleteFile(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFile(context.getExternalCacheDir());
        }
    }

    /**
     * Recurses into directories but deletes only plain files. For a directory or null the result
     * is false whatever was removed beneath it, so true means only that a single file was deleted.
     */
    public static boolean deleteFile(File file) {
        if (null != file) {
            if (file.isDirectory()) {
                String[] children = file.list();
                if (children != null) {
                    for (String child : children) {
                        deleteFile(new File(file, child));
                    }
                }
            } else {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * If f cannot be listed, listFiles yields null and the loop throws. The exception is printed
     * and the total summed so far is returned, which is 0 when nothing was counted.
     */
    public static long getFileSize(File f) {
        long size = 0;
        try {
            File[] files = f.listFiles();
            for (File file : files) {
                size = size + (file.isDirectory() ? getFileSize(file) : file.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;//B
    }

    public static String getCacheSize(Context context) {
        long size = 0;
        size += getFileSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFileSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * Divides by 1024 per step and stops at the first unit below 1024, rounding to two places
     * half-up (mode 4). For example, 1536 bytes gives kbNum 1.5 and mbNum below 1, so the result
     * is 1.50K. Anything under 1024 bytes reports 0K.
     */
    public static String formatSize(double size) {
        double kbNum = size / 1024;
        if (kbNum < 1) {
            return "0K";
        }
        double mbNum = kbNum / 1024;
        if (mbNum < 1) {
            BigDecimal result = new BigDecimal(Double.toString(kbNum));
            return result.setScale(2, 4).toPlainString() + "K";
        }
        double gbNum = mbNum / 1024;
        if (gbNum < 1) {
            BigDecimal result = new BigDecimal(Double.toString(mbNum));
            return result.setScale(2, 4).toPlainString() + "M";
        }
        double tbNum = gbNum / 1024;
        if (tbNum < 1) {
            BigDecimal result = new BigDecimal(Double.toString(gbNum));
            return result.setScale(2, 4).toPlainString() + "GB";
        }
        BigDecimal result = new BigDecimal(tbNum);
        return result.setScale(2, 4).toPlainString() + "TB";
    }
}
