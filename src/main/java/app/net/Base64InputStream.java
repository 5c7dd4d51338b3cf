/*
 * Wraps an input stream so that reading from it decodes Base64, or encodes when doEncode is true,
 * by passing a Base64Codec to CodecInputStream. The constructors differ only in how that codec is
 * configured.
 */
package app.net;

import java.io.InputStream;

import org.apache.commons.codec.CodecPolicy;

public class Base64InputStream extends CodecInputStream {
    public Base64InputStream(InputStream inputStream) {
        // With no flag given, the stream decodes.
        this(inputStream, false);
    }

    public Base64InputStream(InputStream inputStream, boolean doEncode) {
        super(inputStream, new Base64Codec(false), doEncode);
    }

    /**
     * lineLength and lineSeparator configure the codec, which matters for how encoded output is
     * split into lines.
     */
    public Base64InputStream(InputStream inputStream, boolean doEncode, int lineLength, byte[] lineSeparator) {
        super(inputStream, new Base64Codec(lineLength, lineSeparator), doEncode);
    }

    public Base64InputStream(InputStream in, boolean doEncode, int lineLength, byte[] lineSeparator, CodecPolicy decodingPolicy) {
        super(in, new Base64Codec(lineLength, lineSeparator, false, (byte) 61, decodingPolicy), doEncode);
    }
}
