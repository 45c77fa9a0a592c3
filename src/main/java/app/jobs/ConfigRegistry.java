package app.jobs;

/** Holds the download registry, set when WebActivity starts. */
public final class ConfigRegistry {
    public static DownloadRegistry instance;
}
