package com.galnevik.mall;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galnevik.mall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Yingyongbao";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.0.2";
  public static final boolean MALL_DEV = false;
  public static final boolean MALL_LIVE = true;
}
