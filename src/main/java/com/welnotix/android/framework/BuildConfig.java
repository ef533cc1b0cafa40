package com.welnotix.android.framework;

/**
 * 自动生成，请勿修改
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean IS_GREY = false ;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.welnotix.android.framework";
}
