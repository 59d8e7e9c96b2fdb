package welvarex.net.bedayasms;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    /** The app's web server; the system property bedaya.server points it elsewhere. */
    public final static String SERVER = System.getProperty("bedaya.server", "http://203.0.113.10");
}
