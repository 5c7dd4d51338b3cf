/*
 * Wraps a replaceable Timeout and hands each overridden call to it unchanged, so reading or
 * changing the timeout and deadline acts on the delegate's state, not on this object's.
 */
package app.net;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * A {@link Timeout} which forwards all calls to another. Useful for subclasses
 * which wish to decorate another {@link Timeout}.
 */
public class ForwardingTimeout extends Timeout {
  /**
   * Never null when set through the constructor or setDelegate, since both reject null.
   */
  public Timeout delegate;

  public ForwardingTimeout(Timeout delegate) {
    if (delegate == null) {
      throw new IllegalArgumentException("delegate == null");
    }
    this.delegate = delegate;
  }

  /** Returns the delegate timeout */
  public final Timeout getDelegate() {
    return delegate;
  }

  /** Sets the delegate timeout */
  public final ForwardingTimeout setDelegate(Timeout delegate) {
    if (delegate == null) {
      throw new IllegalArgumentException("delegate == null");
    }
    this.delegate = delegate;
    return this;
  }

  @Override
  public Timeout timeout(long timeout, TimeUnit unit) {
    // Returns what the delegate returns rather than this wrapper, so a chained call continues on
    // the delegate. The same holds for deadline and both clear methods.
    return delegate.timeout(timeout, unit);
  }

  @Override
  public long getTimeoutNanos() {
    return delegate.getTimeoutNanos();
  }

  @Override
  public boolean hasDeadline() {
    return delegate.hasDeadline();
  }

  @Override
  public long deadlineNanoTime() {
    return delegate.deadlineNanoTime();
  }

  @Override
  public Timeout deadline(long deadlineNanoTime) {
    return delegate.deadline(deadlineNanoTime);
  }

  @Override
  public Timeout clearTimeout() {
    return delegate.clearTimeout();
  }

  @Override
  public Timeout clearDeadline() {
    return delegate.clearDeadline();
  }

  @Override
  public void throwIfReached() throws InterruptedIOException {
    delegate.throwIfReached();
  }
}
