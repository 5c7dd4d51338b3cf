/*
 * Completes a push API task that returns a BooleanResult by passing the outcome to the inherited
 * callback.
 */
package app.net;

import android.content.Context;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.framework.aidl.entity.BooleanResult;
import com.hihonor.push.sdk.common.data.ApiException;
import com.hihonor.push.sdk.common.data.ErrorEnum;

public class PushBooleanCallback extends ApiTask<BooleanResult> {
    public PushBooleanCallback(Context context, String apiName, IMessageEntity entity) {
        super(context, apiName, entity);
    }

    @Override
    public void onResult(Context context, ApiException exception, Object result) {
        // A null exception counts as an unknown error; success needs both the success status code
        // and a BooleanResult, and every other case goes to onFailure with that exception.
        if (exception == null) {
            exception = ErrorEnum.ERROR_UNKNOWN.toApiException();
        } else if (exception.errorCode == ErrorEnum.SUCCESS.statusCode && (result instanceof BooleanResult)) {
            callback.onSuccess((BooleanResult) result);
            return;
        }
        callback.onFailure(exception);
    }
}
