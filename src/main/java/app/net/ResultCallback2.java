/*
 * Receives a single result, typed only as Object, through onResult.
 */
package app.net;

public interface ResultCallback2 {
    void onResult(Object result);
}
