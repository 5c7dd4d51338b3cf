package app.net;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * A destination for bytes. write takes them from a Buffer, flush pushes them onward, and close
 * does the same and then frees resources.
 */
public interface Sink extends Closeable, Flushable {
  /** Returns the timeout for this sink. */
  Timeout timeout();

  /**
   * Pushes {@code byteCount} bytes of data from the head of {@code source} to
   * the tail of this sink.
   */
  void write(Buffer source, long byteCount) throws IOException;

  /** Pushes all buffered bytes to their final destination. */
  @Override
  void flush() throws IOException;

  /**
   * Pushes all buffered bytes to their final destination and releases the
   * resources held by this sink.
   */
  @Override
  void close() throws IOException;
}
