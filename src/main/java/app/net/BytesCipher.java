/*
 * Static byte helpers: xor of equal-length arrays, in-place bit shifting, AES-GCM string
 * encryption and decryption with a Base64-encoded key, and a mixing routine. The mixing routine
 * decodes hex, then shifts and xors the bytes and returns Base64 text.
 */
package app.net;

import android.util.Base64;

public class BytesCipher {

    public static final String TAG = "AesGcmUtil";

    public static byte[] xor(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != b.length) {
            return null;
        }

        int length = a.length;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (a[i] ^ b[i]);
        }
        return result;
    }

    public static String decrypt(String content, String base64CipherKey) {
        return AesGcmCrypto.decrypt(content, Base64.decode(base64CipherKey, Base64.DEFAULT));
    }

    /**
     * Changes data in place and returns the same array. A negative shift moves bits left and a
     * positive one moves them right with sign extension: 0x13 shifted by -4 becomes 0x130, which
     * is cut to 0x30.
     */
    public static byte[] shift(byte[] data, int shift) {
        if (data == null) {
            return data;
        }
        for (int i = 0; i < data.length; i++) {
            if (shift < 0) {
                data[i] = (byte) (data[i] << -shift);
            } else {
                data[i] = (byte) (data[i] >> shift);
            }
        }
        return data;
    }

    public static String encrypt(String debugInfo, String base64Cipher) {
        return AesGcmCrypto.encrypt(debugInfo, Base64.decode(base64Cipher, Base64.DEFAULT));
    }

    public static String mixAndEncode(String cipherHexText, String cipherHexKey) {
        byte[] cipherBytes = HexCodec.decode(cipherHexText);
        byte[] cipherKey = HexCodec.decode(cipherHexKey);
        byte[] vectorBytes = AesGcmCrypto.randomBytes(32);

        // Each xor yields null unless its two inputs have the same length, so both hex strings
        // must decode to 32 bytes to line up with the random vector.
        byte[] mixedBytes = xor(shift(xor(shift(cipherBytes, -4), cipherKey), 6), vectorBytes);
        String base64MixedData = Base64.encodeToString(mixedBytes, Base64.DEFAULT);
        return base64MixedData;
    }
}
