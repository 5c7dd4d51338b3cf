/*
 * Converts strings to and from an ASCII form by wrapping two native routines. encode
 * Base64-encodes the string's bytes (default charset) with no line breaks and passes them to
 * upConvert. decode sends the ASCII bytes through downConvert and Base64-decodes the result as
 * UTF-8.
 */
package com.valnezo.sdk.codec.tripledes;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class TripleDesUtil {

    /**
     * TripleDES加密
     */
    public static String encode(String src) throws UnsupportedEncodingException {
        byte[] des = upConvert(Base64.encode((src).getBytes(), Base64.NO_WRAP));
        return new String(des, "US-ASCII");
    }

    /*------------------------- NATIVE METHODS ---------------------*/
    public static native byte[] upConvert(byte data[]);

    public static native byte[] downConvert(byte data[]);

    /**
     * TripleDES解密               <p>
     *
     * @param src 待解密的数据
     * @return 解密后的数据
     */
    public static String decode(String src) throws UnsupportedEncodingException {
        byte[] data = src.getBytes("US-ASCII");
        return new String(Base64.decode(downConvert(data), Base64.DEFAULT), "UTF-8");
    }
}
