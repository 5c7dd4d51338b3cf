/*
 * Build-time constants held as static finals in a final class with no instance members or
 * behavior.
 */
package app.net;

public final class AppConfig2 {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.draneria.im.xxcore";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
}
