package com.dratemex.pid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "spin.the.bottle.truth.or.dare";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bottle";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "1.7";
}
