// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
// The debug settings app of the mPaaS gateway is not on this device: no second app id, key, workspace or URL.
package com.alipay.mobile.common.transport.utils;

import android.content.Context;

public class ReadSettingServerUrl {
    public static String getSecondAppId(Context context, String... envName) { return null; }
    public static String getSecondAppKey(Context context, String... envName) { return null; }
    public static String getSecondWorkspaceId(Context context, String... envName) { return null; }
    public static String getSecondMgwUrl(Context context, String... envName) { return null; }
}
