// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
// A real MD5 (hex) through java.security.
package com.alipay.face.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Hash {
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
