package app.config;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.HapticFeedbackConstants;

import java.io.FileOutputStream;
import java.io.IOException;

/** The app's settings, read by WebActivity, the web view setups and their clients. */
public final class AppConfig {
    /** Picks the X5 engine (SwipeWebView, WebViewSetup); false picks the system WebView. */
    public static boolean x5Engine = true;
    /** The page is the app's own site (clients in mode 0) rather than the address-bar browser. */
    public static boolean appSite = false;
    /** The address loaded at start. */
    public static String startUrl = "about:blank";

    /** Comma-separated words; in site mode links without any of them open in the browser. */
    public static String webViewUrlKeywords = "";
    /** Status-bar colour of the site; empty takes it from the page. */
    public static String configuredColor = "";
    /** Script run in the page when it has loaded; empty runs none. */
    public static String customScript = "";
    public static boolean skipStartupScript = false;
    public static boolean includeOptionalScript = false;
    /** Refuses every full-screen video. */
    public static boolean blockCustomView = false;
    /** Orientation compared when a full-screen video ends. */
    public static String screenOrientation = "";
    /** Full screen restored when a full-screen video ends. */
    public static boolean fullscreen = false;
    /** Shows WebActivity.popupMenu while a video plays full screen. */
    public static boolean showVideoPopup = false;
    public static boolean cacheEnabled = true;
    /** User agent of the web views; empty keeps the engine's own. */
    public static String userAgent = "";
    public static boolean longPressMenuEnabled = true;
    /** Preferences holding the text zoom, opened by the first setup that needs them. */
    public static SharedPreferences prefs;

    /** Writes the bytes of a Base64 payload to the file at path. */
    public static void saveData(String base64, String path) throws IOException {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    /** Gives the long press's haptic feedback before its menu shows. */
    public static void prepareLongPressMenu(Activity activity) {
        activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }
}
