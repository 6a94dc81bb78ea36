package rm.dashboard;

public final class BuildConfig
{
    public final static boolean DEBUG = true;
}
