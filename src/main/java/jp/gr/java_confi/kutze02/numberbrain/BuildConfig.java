package jp.gr.java_confi.kutze02.numberbrain;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.gr.java_confi.kutze02.numberbrain";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.701";
  public static final int VERSION_CODE = 17;
}
