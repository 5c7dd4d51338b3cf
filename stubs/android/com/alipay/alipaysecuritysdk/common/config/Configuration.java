// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.alipay.alipaysecuritysdk.common.config;

import java.util.HashMap;

public class Configuration {
    public final String accessKey;
    public final HashMap<String, String> extInfo;

    private Configuration(String accessKey, HashMap<String, String> extInfo) {
        this.accessKey = accessKey;
        this.extInfo = extInfo;
    }

    public static Configuration createConfiguration(String accessKey, int env, HashMap<String, String> extInfo, boolean debug, String version) {
        return new Configuration(accessKey, extInfo);
    }
}
