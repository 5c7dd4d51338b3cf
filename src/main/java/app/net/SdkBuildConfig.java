/*
 * Holds fixed build constants for an SDK: application ids, release build type, empty flavor,
 * version code and name, and a debug flag set to false.
 */
package app.net;

public final class SdkBuildConfig {

    public static final String APPLICATION_ID = "cn.jcore.client.android";

    /**
     * Holds the same value as APPLICATION_ID.
     */
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "cn.jcore.client.android";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "4.9.1";

    public static final boolean DEBUG = false;
}
