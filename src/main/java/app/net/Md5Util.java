/*
 * Turns text, raw bytes, the app's first signing certificate or a file's contents into lowercase
 * MD5 hex strings. Each method makes its own MessageDigest, so no state is shared between calls.
 * The checked failures they catch are printed and turn into an empty string rather than an
 * exception. md5Half cuts the 32-digit result to its middle 16 digits, and getAppSignatureMd5
 * hands its bytes to md5Hex for formatting.
 */
package app.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Hashes text in the platform default charset, builds the 32-digit hex form, then keeps
     * indices 8 through 23, dropping the first and last eight digits.
     */
    public static String md5Half(String text) {
        MessageDigest msgDigest = null;
        String hashValue = "";
        try {
            msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update(text.getBytes());
            byte[] hash = msgDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0;i < hash.length;i++) {
                int v = hash[i];
                // A Java byte is signed, so adding 256 maps -1..-128 to 255..128, and a leading
                // zero for values below 16 keeps every byte at two digits: byte -1 gives "ff",
                // byte 10 gives "0a". The result is therefore always 32 long, and substring(8, 24)
                // stays in range.
                if (v < 0) v = 256 + v;
                if (v < 16) {hexString.append("0");}
                hexString.append(Integer.toHexString(v));
            }
            hashValue = hexString.toString();
            hashValue = hexString.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
        }
        return hashValue;
    }

    /**
     * Same conversion as md5Half without trimming, so it returns the full 32 digits.
     */
    public static String md5(String text) {
        MessageDigest msgDigest = null;
        String hashValue = "";
        try {
            msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update(text.getBytes());
            byte[] hash = msgDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0;i < hash.length;i++) {
                int v = hash[i];
                if (v < 0) v = 256 + v;
                if (v < 16) {hexString.append("0");}
                hexString.append(Integer.toHexString(v));
            }
            hashValue = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
        }
        return hashValue;
    }

    /**
     * Hashes the bytes as given, so the caller decides any text encoding; & 0xFF yields the
     * unsigned value, e.g. byte -16 becomes 240 and "f0".
     */
    public static String md5Hex(byte[] bs) {
        StringBuilder sign = new StringBuilder();
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(bs);
            byte[] bytes = md5.digest();
            for (int i = 0; i < bytes.length; i++)
            {
                String s = Integer.toHexString(bytes[i] & 0xFF);
                if (1 == s.length())
                {
                    sign.append("0").append(Integer.toHexString(bytes[i] & 0xFF));
                }
                else
                {
                    sign.append(Integer.toHexString(bytes[i] & 0xFF));
                }
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return sign.toString();
    }

    /**
     * Takes the first signing certificate with GET_SIGNATURES and returns its MD5 hex; an empty
     * string means the package name was not found.
     */
    public static String getAppSignatureMd5(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            //只取第一个签名
            byte[] bytes = packageInfo.signatures[0].toByteArray();
            return md5Hex(bytes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 计算文件的 MD5 值
     */
    public static String fileMd5(String file) {
        try {
            MessageDigest messagedigest = null;
            messagedigest = MessageDigest.getInstance("MD5");
            File files = new File(file);
            FileInputStream in = new FileInputStream(files);
            // Reading in 8192-byte chunks keeps memory flat for large files, and update uses
            // length because the final read is usually shorter than the buffer.
            byte[] buffer = new byte[8192];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                messagedigest.update(buffer, 0, length);
            }
            in.close();
            byte[] b = messagedigest.digest();
            // The signum of 1 makes the digest positive, and the format pads leading zeros so the
            // result is always 32 characters. An empty string means failure; if reading
            // throws, the stream is not closed.
            BigInteger bi = new BigInteger(1, b);
            return String.format("%032x", bi);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e2){
            e2.printStackTrace();
        }
        return "";
    }
}
