package com.welnotix.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welnotix.android";
  public static final String BUILD_TYPE = "release";
  public static final String PLATFORM = "all";
  public static final int VERSION_CODE = 9958;
  public static final String VERSION_NAME = "9.58.2";
  // Fields from the variant
  public static final boolean IS_GREY = false;
  public static final String MESSAGE = "9.58.2版本";
}
