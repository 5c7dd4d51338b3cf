package app.net;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

/**
 * A source that uses GZIP to decompress the upstream source.
 */
public final class GzipSource implements Source {
    // Bit positions of the header flags.
    public static final byte FLAG_HCRC = 1;
    public static final byte FLAG_EXTRA = 2;
    public static final byte FLAG_NAME = 3;
    public static final byte FLAG_COMMENT = 4;

    public static final byte SECTION_HEADER = 0;
    public static final byte SECTION_BODY = 1;
    public static final byte SECTION_FOOTER = 2;
    public static final byte SECTION_TRAILER = 3;

    /**
     * Section progress. All sections states except {@link #SECTION_TRAILER} guarantee non-zero
     * {@link #read(Buffer, long)} method results in data being consumed and section state being advanced.
     */
    public int section = 0;

    // GZIP is a wrapper around a deflate stream. Most of the work happens in that deflate stream. This
    // class maintains a flow like this:
    //
    //  1. Consume the GZIP header.
    //  2. Consume all deflate bytes from the upstream source to the inflater.
    //  3. Consume a GZIP footer.

    /**
     * The inflater used to decompress the deflated body.
     */
    public final Inflater inflater;

    /**
     * A buffer over {@code source} used to supply compressed data to {@code inflater}.
     */
    public final BufferedSource source;
    public final InflaterSource inflaterSource;

    public final CRC32 crc = new CRC32();

    public GzipSource(Source upstream) {
        if (upstream == null) {
            throw new IllegalArgumentException("source == null");
        }
        inflater = new Inflater(true /* No wrap */);
        source = Okio.buffer(upstream);
        inflaterSource = new InflaterSource(source, inflater);
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        if (byteCount == 0) return 0;

        if (section == SECTION_HEADER) {
            readHeader();
            section = SECTION_BODY;
        }

        if (section == SECTION_BODY) {
            long previousByteCount = sink.size;
            long result = inflaterSource.read(sink, byteCount);
            // The CRC covers only the newly appended bytes. Example: a sink holding 100 bytes that
            // receives 50 more is hashed over offsets 100 to 149.
            if (result != -1) {
                updateCrc(sink, previousByteCount, result);
                return result;
            }
            section = SECTION_FOOTER;
        }

        if (section == SECTION_FOOTER) {
            readFooter();
            section = SECTION_TRAILER;
            // Bytes left after the footer are treated as an error, not as another gzip member.
            if (!source.exhausted()) throw new IOException("gzip finished without exhausting source");
        }

        // Once the trailer section is reached, every later read returns -1.
        return -1;
    }

    private void readHeader() throws IOException {
        // Read the 10-byte header. We peek at the flags byte first so we can find out whether the header
        // CRC is present before it's committed.
        source.require(10);
        // The flags byte is peeked without being consumed, so the header CRC can still cover all
        // 10 header bytes.
        byte flags = source.buffer().getByte(3);
        boolean fhcrc = ((flags >> 1) & 1) == 1;
        if (fhcrc) updateCrc(source.buffer(), 0, 10);

        // readShort is big-endian, so the two ID bytes are compared as a single value.
        int id1id2 = source.readShort();
        verifyValue("ID1ID2", 8075, id1id2);
        // Skips the remaining 8 of the 10 header bytes.
        source.skip(8);

        // Skip optional extra data.
        if (((flags >> 2) & 1) == 1) {
            source.require(2);
            if (fhcrc) updateCrc(source.buffer(), 0, 2);
            int xlen = source.buffer().readShortLe();
            source.require(xlen);
            if (fhcrc) updateCrc(source.buffer(), 0, xlen);
            source.skip(xlen);
        }

        // Skip an optional 0-terminated name.
        if (((flags >> 3) & 1) == 1) {
            long index = source.indexOf((byte) 0);
            if (index == -1L) throw new EOFException();
            // index + 1 includes the terminating zero byte in both the CRC and the skip.
            if (fhcrc) updateCrc(source.buffer(), 0, index + 1);
            source.skip(index + 1);
        }

        // Skip an optional 0-terminated comment.
        if (((flags >> 4) & 1) == 1) {
            long index = source.indexOf((byte) 0);
            if (index == -1) throw new EOFException();
            if (fhcrc) updateCrc(source.buffer(), 0, index + 1);
            source.skip(index + 1);
        }

        // Confirm the optional header CRC.
        if (fhcrc) {
            // Only the low 16 bits of the CRC are compared. Example: a CRC of 0x12345678 is
            // checked as 0x5678. The reset makes the body CRC start fresh.
            verifyValue("FHCRC", source.readShortLe(), (short) crc.getValue());
            crc.reset();
        }
    }

    private void readFooter() throws IOException {
        verifyValue("CRC", source.readIntLe(), (int) crc.getValue());
        verifyValue("ISIZE", source.readIntLe(), inflater.getTotalOut());
    }

    /**
     * Precondition: the buffer holds at least offset + byteCount bytes. Example: with 8192-byte
     * segments, an offset of 9000 starts 808 bytes into the second segment.
     */
    private void updateCrc(Buffer buffer, long offset, long byteCount) {
        // Skip forward to the first segment with offset.
        Segment s = buffer.head;
        while (offset >= s.limit - s.pos) {
            offset -= s.limit - s.pos;
            s = s.next;
        }

        // Update the CRC as we walk the segments.
        while (byteCount > 0) {
            int pos = (int) (s.pos + offset);
            int toUpdate = (int) Math.min(s.limit - pos, byteCount);
            crc.update(s.data, pos, toUpdate);
            byteCount -= toUpdate;
            offset = 0;
            s = s.next;
        }
    }

    private void verifyValue(String name, int expected, int actual) throws IOException {
        if (actual != expected) {
            throw new IOException(
                    String.format("%s: actual 0x%08x != expected 0x%08x", name, actual, expected));
        }
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }

    @Override
    public final void close() throws IOException {
        inflaterSource.close();
    }
}
