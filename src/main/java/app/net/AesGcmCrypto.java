/*
 * Encrypts and decrypts UTF-8 strings with AES in GCM mode. The output is HexCodec-encoded text in
 * which a fresh random 12-byte IV comes before the ciphertext and its 128-bit tag. decrypt expects
 * exactly that layout and splits off the IV prefix before it authenticates and decrypts. Both
 * methods catch errors, log them and return an empty string, so callers cannot tell a failure from
 * empty input.
 */
package app.net;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmCrypto {

    public static final String TAG = "AesGcm";

    //end tag length 128bit 16字节
    private static final int END_TAG_LENGTH = 16 * 8;

    // iv 12字节
    private static final int IV_LENGTH = 12;

    /**
     * 加密
     *
     * @param content 原字符串
     * @return String 编码后的 iv 与密文拼接的字符串，失败时为空串
     */
    public static String encrypt(String content, byte[] key) {
        // Only keys shorter than 16 bytes are rejected here. A longer key that AES does not
        // accept, such as 20 bytes, fails in cipher.init; that exception is caught below and also
        // yields an empty string.
        if (TextUtils.isEmpty(content) || key == null || key.length < 16) {
            return "";
        }

        try {
            // 随机 iv
            byte[] iv = randomBytes(IV_LENGTH);
            byte[] data = content.getBytes(StandardCharsets.UTF_8);

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new GCMParameterSpec(END_TAG_LENGTH, iv));
            // The doFinal output is the ciphertext followed by the 16-byte tag, so a 5-byte input
            // yields 21 bytes.
            byte[] result = cipher.doFinal(data);
            String ciphertext = "";
            if (result != null && result.length != 0) {
                // The IV is placed first because decrypt reads it back from the first 24 encoded
                // characters. A new random IV on every call means repeated encryptions of one text
                // with the same key give different output.
                ciphertext = HexCodec.encode(iv) + HexCodec.encode(result);
            }
            return ciphertext;
        } catch (GeneralSecurityException e) {
            LogUtils.error(TAG, "GCM encrypt data error" + e.getMessage());
        }
        return "";
    }

    public static String decrypt(String content, byte[] key) {
        if (TextUtils.isEmpty(content) || key == null || key.length < 16) {
            return "";
        }

        try {
            String res = "";
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

            // 前24个字符为编码后的 iv
            String iv = content.substring(0, 24);
            String encryptData = content.substring(24);

            if (TextUtils.isEmpty(iv) || TextUtils.isEmpty(encryptData)) {
                return "";
            }
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new GCMParameterSpec(END_TAG_LENGTH, HexCodec.decode(iv)));
            // If the key, IV or data do not match the tag, GCM throws here instead of returning
            // plaintext; the catch turns that into an empty string.
            byte[] bytes = cipher.doFinal(HexCodec.decode(encryptData));
            res = new String(bytes, StandardCharsets.UTF_8);
            return res;
        } catch (Exception e) {
            LogUtils.error(TAG, "GCM decrypt data exception: " + e.getMessage());
        }
        return "";
    }

    public static byte[] randomBytes(int len) {
        try {
            SecureRandom rand = new SecureRandom();
            byte[] b = new byte[len];
            rand.nextBytes(b);
            return b;
        } catch (Exception exception) {
        }
        return new byte[0];
    }

}
