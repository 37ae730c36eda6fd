package uni.UNI3C4111E;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.UNI3C4111E";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1018;
  public static final String VERSION_NAME = "10.1.8";
}
