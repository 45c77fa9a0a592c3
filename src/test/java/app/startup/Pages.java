/*
 * Shared helpers for the startup tests. start resets the global settings, applies the engine and
 * site flags, and builds WebActivity through Robolectric's full lifecycle, so each test gets an
 * activity made from a known state. reset also serves as test teardown. The small readers give the
 * current URL or a view's visibility, and idle advances the main looper's clock.
 */
package app.startup;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.config.AppConfig;

/** Starts WebActivity as the app does and plays the web engine's part in tests. */
public final class Pages {
    /**
     * X5 comes first, then the system engine; tests loop over this array to run each case on both.
     */
    public static final boolean[] ENGINES = {true, false};

    /**
     * The flags are written after reset and before setup, so the activity that setup builds sees
     * them.
     */
    public static WebActivity start(boolean x5, boolean site) {
        reset();
        AppConfig.x5Engine = x5;
        AppConfig.appSite = site;
        return Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    /** Puts every setting back to its default. */
    public static void reset() {
        AppConfig.x5Engine = true;
        AppConfig.appSite = false;
        AppConfig.startUrl = "about:blank";
        AppConfig.webViewUrlKeywords = "";
        AppConfig.customScript = "";
        AppConfig.skipStartupScript = false;
        AppConfig.blockCustomView = false;
        AppConfig.showVideoPopup = false;
        AppConfig.fullscreen = false;
        AppConfig.screenOrientation = "";
        AppConfig.longPressMenuEnabled = true;
        AppConfig.prefs = null;
        app.web.PageDisplay.textZoom = 100;
        AppGlobals.mediaDetected = false;
        AppGlobals.customViewShown = false;
        // Storage permission is denied by default, so tests that save must grant it themselves.
        // Queued started activities are cleared so that getNextStartedActivity returns only
        // intents from the current test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowToast.reset();
    }

    public static String url(WebActivity activity) {
        return activity.x5WebView != null ? activity.x5WebView.getUrl() : activity.systemWebView.getUrl();
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Moves the paused main looper's clock forward by the given time, running any delayed tasks
     * that fall due within it.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
