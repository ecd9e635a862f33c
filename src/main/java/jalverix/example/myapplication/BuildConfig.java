package jalverix.example.myapplication;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jalverix.example.myapplication";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BRAND = "JALVERIX";
  public static final String DEV_PASSWORD = "<DEV_PASSWORD>";
}
