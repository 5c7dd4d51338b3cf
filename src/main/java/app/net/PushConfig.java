/*
 * Fixed settings for the push interface: version, package name, mode and a debug flag that parses
 * to true.
 */
package app.net;

/**
 * 推送接口配置类
 **/
public final class PushConfig {
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String PACKAGE_NAME = "cn.asus.push";
    public static final String MODE = "debug";
    public static final boolean DEBUG_ENABLED = Boolean.parseBoolean("true");
    public static final String BLANK = "";
}
