package app.net;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.luck.lib.camerax";
  public static final String BUILD_TYPE = "release";
}
