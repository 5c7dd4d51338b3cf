/*
 * Reports a call's outcome: a transaction id on success or completion, or error details.
 */
package app.net;

import androidx.annotation.NonNull;

public interface ApiCallback {
    void onSuccess(@NonNull String transId);

    void onComplete(@NonNull String transId);

    void onError(int code, String msg, Throwable t);
}
