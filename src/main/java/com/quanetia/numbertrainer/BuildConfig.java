package com.quanetia.numbertrainer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quanetia.numbertrainerlite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google_lite";
  public static final int VARIANT = 30;
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.7";
}
