/*
 * Contract with one method that is handed a PushTask whose result has type TResult.
 */
package app.net;

public interface OnCompleteListener<TResult> {
    void addOnCompleteListener(PushTask<TResult> task);
}
