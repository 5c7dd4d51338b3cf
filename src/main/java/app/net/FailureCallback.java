/*
 * Single-method interface, so it can be implemented with a lambda.
 */
package app.net;

/**
 * 操作失败时的回调
 */

public interface FailureCallback {
    public void onFailure(Exception e);
}
