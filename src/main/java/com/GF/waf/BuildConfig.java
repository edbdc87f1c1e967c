package com.gf.waf;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.gf.wafcncn.hwyad.hwy";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2211;
  public static final String VERSION_NAME = "2.2.1";
}
