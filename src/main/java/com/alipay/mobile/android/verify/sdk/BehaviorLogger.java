package com.alipay.mobile.android.verify.sdk;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.logger.Logger;

/**
 * Behavior logger to record specific behavior for any flow.
 */
public class BehaviorLogger {

    /**
     * This is a public mutable static with no synchronization. The last setBehaviorTag call wins
     * for every caller.
     */
    public static String behaviorTag;

    /**
     * Call this method to log click behavior event data.
     *
     * @param tag Tag of behavior being logged.
     */
    public static void logClick(String tag) {
        Logger.t("BehaviorLogger").i("click", tag);
    }

    /**
     * Set tag of current behavior.
     *
     * @param tag the behavior tag.
     */
    public static void setBehaviorTag(String tag) {
        behaviorTag = tag;
    }

    /**
     * 记录日志事件数据
     *
     */
    public static void logEvent(JSONObject jsonObject){
        // A null event is logged as a warning and dropped, so callers never get an exception for
        // it.
        if (jsonObject == null) {
            Logger.t("BehaviorLogger").w("null log event data");
            return;
        }

        Logger.t("BehaviorLogger").i("onLogEvent", jsonObject.toString());
    }
}
