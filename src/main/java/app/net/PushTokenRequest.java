/*
 * Task that requests a push token and routes the outcome to the inherited callback. Only a success
 * status carrying a non-empty token stores the token through DeviceInfo and reports onSuccess.
 * Every other case reports onFailure.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.framework.aidl.entity.PushTokenResult;
import com.hihonor.push.sdk.common.data.ApiException;
import com.hihonor.push.sdk.common.data.ErrorEnum;

/**
 * 用于封装请求token的任务
 */
public class PushTokenRequest extends ApiTask<PushTokenResult> {

    public PushTokenRequest(Context context, String connectId, IMessageEntity messageEntity) {
        super(context, connectId, messageEntity);
    }

    /**
     * 请求token的结果处理函数
     *
     * @param context 上下文
     * @param message 请求结果的状态，为空时按未知错误处理
     * @param object  请求token成功时携带的结果
     */
    @Override
    public void onResult(Context context, ApiException message, Object object) {
        ApiException exception = message;

        // A missing status is replaced by the unknown-error exception, so onFailure receives an
        // exception rather than null.
        if (null == exception) {
            exception = ErrorEnum.ERROR_UNKNOWN.toApiException();
        } else if (exception.errorCode == ErrorEnum.SUCCESS.statusCode && object instanceof PushTokenResult) {
            PushTokenResult pushTokenResult = (PushTokenResult) object;
            String token = pushTokenResult.getPushToken();
            // A success status with an empty token falls through to onFailure, which then carries
            // the success-coded exception.
            if (!TextUtils.isEmpty(token)) {
                DeviceInfo.savePushToken(context, token);
                this.callback.onSuccess(pushTokenResult);
                return;
            }
        }
        this.callback.onFailure(exception);
    }
}
