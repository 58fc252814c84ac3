package sea.megagame.onepiecelegend;

public final class BuildConfig {
    public static final String APPLICATION_ID = "sea.megagame.onepiecelegend";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 45;
    public static final String VERSION_NAME = "100002";
}
