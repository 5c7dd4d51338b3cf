/*
 * Converts strings to and from Base64 text holding zlib-deflated UTF-8 bytes, so the output of
 * compress can be turned back by decompress.
 */
package app.net;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressUtils {

    public static String decompress(String originalString) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, and that
        // exception is not caught here.
        byte[] decodedByte = Base64.decode(originalString, Base64.DEFAULT);
        Inflater inflater = new Inflater();
        inflater.setInput(decodedByte);
        final int bufSize = 512;

        byte[] buf = new byte[bufSize];
        ByteArrayOutputStream o = new ByteArrayOutputStream(bufSize);

        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buf);
                // Zero output while the inflater still wants input means the data ended early;
                // returning null here keeps the loop from spinning forever.
                if (count == 0 && inflater.needsInput()) {
                    return null;
                }
                o.write(buf, 0, count);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Running end() in finally releases the native zlib memory on every exit, including
            // the early null returns.
            inflater.end();
        }
        try {
            return o.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String compress(String originalString) {
        // BEST_COMPRESSION gives up speed for the smallest output.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(originalString.getBytes(StandardCharsets.UTF_8));
        // Marking the input complete is what lets finished() become true, so the loop below can
        // end.
        deflater.finish();
        final int bufSize = 512;
        byte[] buf = new byte[bufSize];
        ByteArrayOutputStream o = new ByteArrayOutputStream(bufSize);

        while (!deflater.finished()) {
            int count = deflater.deflate(buf);
            o.write(buf, 0, count);
        }
        // Releases the native memory held by the deflater.
        deflater.end();

        return Base64.encodeToString(o.toByteArray(), Base64.DEFAULT);
    }
}
