/*
 * Forwards log messages to a backend, either one built by LoggerFactory or one supplied by the
 * caller.
 */
package app.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DefaultLogger implements LogSink {
  @NonNull public final LogBackend logger;

  public DefaultLogger() {
    this.logger = LoggerFactory.getInstance().createBackend();
  }

  public DefaultLogger(@NonNull LogBackend backend) {
    this.logger = Preconditions2.checkNotNull(backend);
  }

  @Override
  public boolean isLoggable(int priority, @Nullable String tag) {
    // Reports every priority and tag as loggable, so no filtering happens at this level.
    return true;
  }

  @Override
  public void log(int priority, @Nullable String tag, @NonNull String message) {
    logger.log(priority, tag, message);
  }
}
