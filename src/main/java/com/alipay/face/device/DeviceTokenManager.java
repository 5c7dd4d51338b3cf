/*
 * Picks a token client once, at construction, depending on whether APDeviceTokenClient can be
 * loaded, and exposes asynchronous and synchronous token reads through it. The static setup method
 * configures and initializes whichever SDK is present and starts a first token request with no
 * callback. It can switch SecuritySdkTokenClient's shared useDeviceIdSdk flag, which changes the
 * path taken by every SecuritySdkTokenClient afterwards, including the one held here.
 */
package com.alipay.face.device;

import android.content.Context;
import android.util.Log;

import com.alipay.alipaysecuritysdk.common.config.Configuration;
import com.alipay.alipaysecuritysdk.face.APSecuritySdk;
import com.alipay.deviceid.DeviceTokenClient;

import fvv.BaseTokenClient;
import fvv.SdkVersion;

import java.util.HashMap;

/**
 * Device Id获取SDK
 **/
public class DeviceTokenManager {

    public final BaseTokenClient client;

    public DeviceTokenManager(Context context) {
        // SdkVersion.version is a shared static, so the last manager built sets the value every
        // other reader sees.
        if (SecuritySdkTokenClient.isSdkAvailable()) {
            SdkVersion.version = "6.4.0:21478612992,0";
            client = new SecuritySdkTokenClient(context);
        } else {
            SdkVersion.version = "6.3.0:21478612992,0";
            client = new DeviceIdTokenClient(context);
        }
    }

    /**
     * 初始化security sdk
     */
    public static void setupSecuritySDK(Context context, String accessKey, String appName, String platform) {
        // Same availability check as the constructor, so setup and client choice agree on which
        // SDK is used.
        if (SecuritySdkTokenClient.isSdkAvailable()) {
            try {
                // The inner catch takes NoClassDefFoundError, which is an Error and would pass the
                // outer Exception handler.
                try {
                    HashMap<String, String> extInfo = new HashMap<String, String>();
                    extInfo.put("AppId", appName);
                    extInfo.put("WorkspaceId", platform);
                    extInfo.put("gwType", "1");
                    Configuration config = Configuration.createConfiguration(accessKey, 0, extInfo, false, "1");
                    APSecuritySdk sdk = APSecuritySdk.getInstance().configuration(config);
                    // The one-argument init is tried first; only if that fails does the flag flip
                    // and the three-argument init run.
                    if (!SecuritySdkTokenClient.trySdkInit(sdk, context)) {
                        SecuritySdkTokenClient.useDeviceIdSdk = false;
                        SecuritySdkTokenClient.initSecuritySdk(sdk, context);
                    }
                    // Starts token fetching right away; null means the result is not delivered
                    // anywhere.
                    new SecuritySdkTokenClient(context).requestToken(null);
                } catch (NoClassDefFoundError e) {
                    // ignore
                }
            } catch (Exception ex) {
                Log.e("c", "init security sdk failed", ex);
            }
        } else {
            try {
                DeviceTokenClient instance =
                        DeviceTokenClient.getInstance(context);
                // The listener wraps a null callback, so this only warms up the SDK.
                instance.initToken("YOUR_APP_NAME", "YOUR_APP_KEY", new DeviceTokenListener(null));
            } catch (NoClassDefFoundError e) {
                // ignore
            }
        }
    }

    /**
     * 获取Device Id
     *
     * @param callback 获取结果的回调函数
     */
    public void fetchApdidToken(TokenProvider.TokenResultCallback callback) {
        // Delegates to whichever client the constructor chose.
        client.requestToken(callback);
    }

    /**
     * 获取Device Id
     */
    public String getApdidToken() {
        // Synchronous read; it returns whatever the chosen client holds, which can be empty before
        // any request completes.
        return client.getToken();
    }
}
