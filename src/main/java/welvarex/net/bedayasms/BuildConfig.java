package welvarex.net.bedayasms;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
