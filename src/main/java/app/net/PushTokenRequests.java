/*
 * Builds push-token and unregister requests, each tagged with its message name and carrying a
 * header filled from app and device info. Both builders share buildRequestHeader, which collects
 * the package name, app id, certificate fingerprint, current push token, AAID and a fixed SDK
 * version number. Any ApiException from those lookups propagates to the caller before a request is
 * returned. toApiException normalises other failures into that same exception type.
 */
package app.net;

import android.content.Context;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.framework.aidl.entity.RequestHeader;
import com.hihonor.push.sdk.common.data.ApiException;

public class PushTokenRequests {
    public static PushTokenRequest buildTokenRequest(Context context, IMessageEntity reqId)
            throws ApiException {
        final PushTokenRequest tokenRequest =
                new PushTokenRequest(
                        context, "up_msg_request_push_token", reqId);
        tokenRequest.setRequestHeader(buildRequestHeader(context));
        return tokenRequest;
    }

    /**
     * The header is rebuilt on every call, so it reflects the token and identifiers current at
     * request time.
     */
    public static RequestHeader buildRequestHeader(Context context) throws ApiException {
        String appId = AppInfo.getAppId(context);
        String packageFinger = AppInfo.getCertificateFingerprint(context);
        String token = DeviceInfo.getPushToken(context);
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.setPackageName(context.getPackageName());
        requestHeader.setAppId(appId);
        requestHeader.setCertificateFingerprint(packageFinger);
        requestHeader.setPushToken(token);
        String aaid = DeviceInfo.getAaid(context);
        requestHeader.setAAID(aaid);
        requestHeader.setSdkVersion(60004200);
        return requestHeader;
    }

    public static UnregisterTokenRequest buildUnregisterRequest(Context context,
            IMessageEntity reqId) throws ApiException {
        final UnregisterTokenRequest unregisterTokenRequest =
                new UnregisterTokenRequest(
                        context, "up_msg_unregister_push_token", reqId);
        unregisterTokenRequest.setRequestHeader(buildRequestHeader(context));
        return unregisterTokenRequest;
    }

    /**
     * The cause is checked first, so a wrapper whose cause is an ApiException yields that cause;
     * any other exception becomes code -1 carrying its message.
     */
    public static ApiException toApiException(Exception exception) {
        if (exception.getCause() instanceof ApiException) {
            return (ApiException) exception.getCause();
        } else if (exception instanceof ApiException) {
            return (ApiException) exception;
        } else {
            return new ApiException(-1, exception.getMessage());
        }
    }
}
