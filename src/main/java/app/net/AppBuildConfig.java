/*
 * Holds fixed build constants for a library: application and library identifiers, release build
 * type, empty flavor, version code and names, and a debug flag set to false.
 */
package app.net;

public final class AppBuildConfig {

    public static final String APPLICATION_ID = "com.alipay.android.basicstl";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "1.0";

    public static final String LIBRARY_VERSION = "1.0.0.201221171651";

    public static final String LIBRARY_ID = "android-phone-wallet-basicstl";

    public static final boolean DEBUG = false;

}
