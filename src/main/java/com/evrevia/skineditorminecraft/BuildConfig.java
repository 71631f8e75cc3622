package com.evrevia.skineditorminecraft;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.evrevia.skineditorminecraft";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.0.4";
  public static final int VERSION_CODE = 34;
}
