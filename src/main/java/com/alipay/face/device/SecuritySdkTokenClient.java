/*
 * TokenProvider that reads and requests tokens either through APDeviceTokenClient or through
 * APDID, chosen by the static useDeviceIdSdk flag. The static helpers check whether the class is
 * present and call APSecuritySdk's init variants by reflection. The flag is meant to be set by
 * DeviceTokenManager.setupSecuritySDK before tokens are read.
 */
package com.alipay.face.device;

import android.content.Context;

import com.alipay.alipaysecuritysdk.face.APDID;
import com.alipay.alipaysecuritysdk.face.APSecuritySdk;
import com.alipay.deviceid.APDeviceTokenClient;

import fvv.BaseTokenClient;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class SecuritySdkTokenClient extends BaseTokenClient {

    /**
     * Static and shared by all instances; it defaults to true and is set to false once the
     * one-argument init call fails.
     */
    public static boolean useDeviceIdSdk = true;

    public SecuritySdkTokenClient(Context context) {
        super(context);
    }

    /**
     * Calls the three-argument init through reflection, so linking still succeeds when that
     * overload is absent; any failure is silently dropped.
     */
    public static void initSecuritySdk(APSecuritySdk securitySDK, Context context) {
        try {
            Method method = APSecuritySdk.class.getMethod("init", Context.class, String.class, String.class);
            method.invoke(securitySDK, context, "YOUR_APP_NAME", "YOUR_SECURITY_KEY");
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns true only when init(Context) exists and returns without throwing; a missing method
     * or a thrown exception gives false.
     */
    public static boolean trySdkInit(APSecuritySdk securitySDK, Context context) {
        try {
            Method method = APSecuritySdk.class.getMethod("init", Context.class);
            method.invoke(securitySDK, context);
            return true;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Class.forName throws ClassNotFoundException when the class is not on the classpath, which
     * gives false.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.alipay.deviceid.APDeviceTokenClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public final String getToken() {
        String apdidToken = "";
        // The branch must match the one requestToken takes, since each SDK keeps its own token.
        if (useDeviceIdSdk) {
            try {
                apdidToken = APDeviceTokenClient.getInstance(context).getTokenResult().apdidToken;
            } catch (NoClassDefFoundError e) {
                // ignore
            }
        } else {
            try {
                apdidToken = APDID.getTokenResult("YOUR_APP_NAME").apdidToken;
            } catch (Exception e) {
                // ignore
            }
        }
        return apdidToken;
    }

    @Override
    public final void requestToken(TokenProvider.TokenResultCallback callback) {
        if (useDeviceIdSdk) {
            try {
                APDeviceTokenClient
                        .getInstance(context)
                        .initToken("YOUR_APP_NAME", "YOUR_APP_KEY", new ApTokenInitListener(callback));
            } catch (NoClassDefFoundError e) {
                if (callback != null) {
                    callback.onResult("", -1);
                }
            }
        } else {
            try {
                // An empty extra-parameter map is passed, and a failure reports an empty token
                // with code -1, as in the other branch.
                APDID.initToken("YOUR_APP_NAME", new HashMap<String, String>(), new SecuritySdkInitListener(callback));
            } catch (Exception e) {
                if (callback != null) {
                    callback.onResult("", -1);
                }
            }
        }
    }

}
