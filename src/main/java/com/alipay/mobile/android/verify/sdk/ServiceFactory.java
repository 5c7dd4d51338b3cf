package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alipay.face.device.DeviceTokenManager;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;
import com.alipay.mobile.monitor.api.ClientMonitor;
import com.alipay.zoloz.toyger.SgomInfoManager;

/**
 * Verify service factory producing the verify service instances {@link IService}.
 *
 */
public class ServiceFactory {

    @Deprecated
    public static void init(Context context) {
        // These steps run in order: monitor, then Sgom info, then the device token security SDK,
        // all with the same context.
        ClientMonitor.createInstance(context);
        SgomInfoManager.setup(context);
        // The gateway URL, app id and environment are fixed literals here, so every caller gets
        // the same values.
        DeviceTokenManager.setupSecuritySDK(context, "https://mgw.mpaas.cn-hangzhou.aliyuncs.com/mgw.htm", "YOUR_APP_ID", "prod");
        Log.i("MPVerifyService", "init finished.");
    }


    /**
     * Create a builder of verify service {@link ServiceFactory.Builder}..
     *
     * @param activity the bind activity.
     * @return builder of verify service {@link ServiceFactory.Builder}.
     */
    public static Builder create(Activity activity) {
        // This is the same as new Builder().useActivity(activity).
        Builder builder = new Builder();
        builder.useActivity(activity);
        return builder;
    }

    public static class Builder {

        public Activity activity;

        public Builder() {
        }

        /**
         * Passing null is accepted without a check. The activity goes straight to
         * VerifyServiceImpl when build is called.
         */
        public Builder useActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Each call builds a new service instance around whatever activity is set at that moment.
         */
        public IService build() {
            return new VerifyServiceImpl(activity);
        }
    }

}
