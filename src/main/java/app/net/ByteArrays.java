/*
 * Joins several byte arrays into one, in order, through a ByteBuffer.
 */
package app.net;

import java.nio.ByteBuffer;

public class ByteArrays {

    public static byte[] concatAll(byte[][] arrays) {
        int count = 0;
        for (byte[] a : arrays) {
            count += a.length;
        }

        return concat(arrays, count);
    }

    /**
     * count must be the total length: a smaller one makes put overflow, and a larger one leaves
     * trailing zeros. A single array is returned itself, not copied.
     */
    public static byte[] concat(byte[][] arrays, int count) {
        if (arrays.length == 0) {
            return new byte[0];
        } else if (arrays.length == 1) {
            return arrays[0];
        } else {
            ByteBuffer buffer = ByteBuffer.allocate(count);

            for (byte[] a : arrays) {
                buffer.put(a);
            }

            return buffer.array();
        }
    }
}
