package ch.srg.analytics;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "ch.srg.analytics";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "3.8-debug";
    public static final int VERSION_CODE = 9999;
    public static final String BUILD_DATE = "2020-12-23 09:48:52";
}
