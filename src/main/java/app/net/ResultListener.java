/*
 * Callback that reports a failure as an int code plus a message.
 */
package app.net;

public interface ResultListener {
    void onError(int code, String err);
}
