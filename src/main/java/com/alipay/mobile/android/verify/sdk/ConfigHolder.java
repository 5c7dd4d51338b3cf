/*
 * Exposes one shared Config, built from the DEFAULT profile when the class loads, through both a
 * public constant and a getter.
 */
package com.alipay.mobile.android.verify.sdk;

import app.net.Config;
import app.net.ConfigProfile;

/**
 * Holds the default config instance.
 *
 */
public final class ConfigHolder {

    public final static Config defaultConfig = new Config(ConfigProfile.DEFAULT);

    public static Config getDefaultConfig() {
        return defaultConfig;
    }

}
