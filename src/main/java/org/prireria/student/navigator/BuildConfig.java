package org.prireria.student.navigator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.prireria.student.navigator";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20069;
  public static final String VERSION_NAME = "4.0.7";
}
