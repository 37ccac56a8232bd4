package com.galrotor.zx;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galrotor.zx";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 11007002;
  public static final String VERSION_NAME = "11.7.2";
}
