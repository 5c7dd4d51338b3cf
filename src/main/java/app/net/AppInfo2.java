/*
 * Holds fixed build constants: an application id, a release build type and a debug flag set to
 * false.
 */
package app.net;

public final class AppInfo2 {

    public static final String APPLICATION_ID = "com.lwjfork.code";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;
}
