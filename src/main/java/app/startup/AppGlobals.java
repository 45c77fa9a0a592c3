package app.startup;

import android.content.Context;

/** State shared by the whole app. */
public final class AppGlobals {
    /** The application's context, set when WebActivity starts. */
    public static Context context;
    /** Set when the page reports or shows media. */
    public static boolean mediaDetected;
    /** Set once a page has shown a full-screen custom view. */
    public static boolean customViewShown;
}
