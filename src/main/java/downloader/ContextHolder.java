package downloader;

import android.content.Context;

/** Context of the download records' database, set when WebActivity starts. */
public final class ContextHolder {
    public static Context context;
}
