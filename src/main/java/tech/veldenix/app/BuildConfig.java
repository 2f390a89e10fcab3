package tech.veldenix.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tech.veldenix.exercise";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "exercise";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "1.0.23";
}
