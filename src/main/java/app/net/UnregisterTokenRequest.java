/*
 * Completes an unregister-token API task by turning the returned ApiException into success or
 * failure on the inherited callback.
 */
package app.net;

import android.content.Context;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.sdk.common.data.ApiException;
import com.hihonor.push.sdk.common.data.ErrorEnum;

public class UnregisterTokenRequest extends ApiTask<Void> {
    public UnregisterTokenRequest(Context context, String packageName, IMessageEntity entity) {
        super(context, packageName, entity);
    }

    @Override
    public void onResult(Context context, ApiException data, Object data1) {
        // A null result is reported as an unknown-error failure; only a code equal to SUCCESS's
        // status code counts as success, which is delivered with a null value.
        if (data == null) {
            data = ErrorEnum.ERROR_UNKNOWN.toApiException();
        } else if (data.errorCode == ErrorEnum.SUCCESS.statusCode) {
            callback.onSuccess(null);
            return;
        }
        callback.onFailure(data);
    }
}
