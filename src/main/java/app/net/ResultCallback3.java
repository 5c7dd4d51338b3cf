package app.net;

/*-
 * 回调接口
 */
public interface ResultCallback3<TResult> {
    /*-
     * 成功回调
     */
    void onSuccess(TResult result);
}
