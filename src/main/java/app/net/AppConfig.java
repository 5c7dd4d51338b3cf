/*
 * Holds fixed build constants: debugging off, release build type, package name, version name and
 * version code.
 */
package app.net;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.eric.android.view";

    public static final String VERSION_NAME = "1.2.1";
    public static final int VERSION_CODE = 21;
    public static final String CHANNEL = "";
}
