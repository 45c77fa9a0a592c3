package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.webkit.WebSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import app.web.view.SwipeWebView;
import app.web.view.TouchWebView;

/**
 * Starts WebActivity with each engine and prints what its screen holds. The README's start command
 * runs it alone with -Dengine=x5|system and -Durl=ADDRESS.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityStartTest {

    @After
    public void reset() {
        AppConfig.x5Engine = true;
        AppConfig.startUrl = "about:blank";
        AppConfig.prefs = null;
    }

    @Test
    public void startAddressReachesTheEngineView() {
        String engine = System.getProperty("engine");
        String url = System.getProperty("url", "example.com/start");
        String expected = url.contains(":") ? url : "http://" + url;
        for (boolean x5 : new boolean[] {true, false}) {
            // Skips the engine the property does not name. With no property both engines run, and
            // any value other than x5 selects only the system engine.
            if (engine != null && engine.equals("x5") != x5) {
                continue;
            }
            AppConfig.x5Engine = x5;
            AppConfig.startUrl = url;
            AppConfig.prefs = null;
            WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
            String address = x5 ? activity.x5WebView.getUrl() : activity.systemWebView.getUrl();
            int mixedContent = x5 ? activity.x5WebView.getSettings().getMixedContentMode()
                    : activity.systemWebView.getSettings().getMixedContentMode();
            System.out.println("engine: " + (x5 ? "x5" : "system")
                    + "\nURL field: \"" + activity.urlInput.getText() + "\""
                    + "\nweb view: " + activity.currentView.getClass().getSimpleName() + ", address " + address
                    + "\nshowing: progress bar " + shows(activity.progressBar)
                    + ", web view " + shows(activity.currentView)
                    + ", footer " + shows(activity.footerView)
                    + "\ntitle: " + activity.getTitle()
                    + "\nplain-http content on secure pages: " + (mixedContent == WebSettings.MIXED_CONTENT_NEVER_ALLOW ? "blocked" : "mode " + mixedContent));
            // The X5 engine's view must be a SwipeWebView and the system engine's a TouchWebView.
            assertSame(x5 ? SwipeWebView.class : TouchWebView.class, activity.currentView.getClass());
            assertEquals(expected, address);
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, mixedContent);
        }
    }

    private static String shows(View view) {
        return view.isShown() ? "shown" : "hidden";
    }
}
