/*
 * Runs each browsing behaviour of WebActivity under both values in Pages.ENGINES, the X5 view and
 * the system web view. Each test calls the engine's page and chrome clients directly, as the view
 * would. Pages.start builds the activity in one of two modes: the site tests pass true and the
 * browser tests pass false. Pages.idle advances the main looper's clock for delayed steps.
 * tearDown resets Pages' state after each test.
 */
package app.startup;

import static app.startup.Pages.ENGINES;
import static app.startup.Pages.idle;
import static app.startup.Pages.shown;
import static app.startup.Pages.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.dialog.ViewTaskHelper;
import app.dialog.WebViewHandler;
import app.web.PageDisplay;
import app.web.BrowserChromeClient;
import app.web.WebChromeHandler;
import app.web.view.SwipeWebView;
import app.web.view.TouchWebView;

/** The browsing jobs, from WebActivity's start, in both engines. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    @After
    public void tearDown() {
        Pages.reset();
    }

    /** Calls the page client's shouldOverrideUrlLoading(view, url) of the activity's engine. */
    private static boolean override(WebActivity a, String url) {
        // A null x5WebView means the system engine is in use. The casts reach each client's string
        // form of shouldOverrideUrlLoading.
        return a.x5WebView != null
                ? ((ViewTaskHelper) a.x5WebView.getWebViewClient()).shouldOverrideUrlLoading(a.x5WebView, url)
                : ((WebViewHandler) a.systemWebView.getWebViewClient()).shouldOverrideUrlLoading(a.systemWebView, url);
    }

    private static void pageStarted(WebActivity a, String url) {
        if (a.x5WebView != null) {
            a.x5WebView.getWebViewClient().onPageStarted(a.x5WebView, url, null);
        } else {
            a.systemWebView.getWebViewClient().onPageStarted(a.systemWebView, url, null);
        }
    }

    /**
     * Chooses by the type of the view passed in, the one currentView holds, rather than by which
     * engine field is set.
     */
    private static void pageFinished(View view, String url) {
        if (view instanceof SwipeWebView) {
            ((SwipeWebView) view).getWebViewClient().onPageFinished((SwipeWebView) view, url);
        } else {
            ((TouchWebView) view).getWebViewClient().onPageFinished((TouchWebView) view, url);
        }
    }

    private static void progress(WebActivity a, int value) {
        if (a.x5WebView != null) {
            a.x5WebView.getWebChromeClient().onProgressChanged(a.x5WebView, value);
        } else {
            a.systemWebView.getWebChromeClient().onProgressChanged(a.systemWebView, value);
        }
    }

    /**
     * Sets the text, then sends a single key-down event to the field.
     */
    private static void type(WebActivity a, String text, int key) {
        a.urlInput.setText(text);
        a.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @Test
    public void enterLoadsTheTypedAddress() {
        for (boolean x5 : ENGINES) {
            WebActivity a = Pages.start(x5, false);
            type(a, "example.com/a", KeyEvent.KEYCODE_ENTER);
            assertEquals("http://example.com/a", url(a));
            type(a, "https://example.org/b", KeyEvent.KEYCODE_ENTER);
            assertEquals("https://example.org/b", url(a));
            // Space does not load, so the address stays the last one loaded.
            type(a, "example.net", KeyEvent.KEYCODE_SPACE);
            assertEquals("https://example.org/b", url(a));
        }
    }

    @Test
    public void focusEmptiesTheFieldAndItsLossShowsTheShortTitle() {
        for (boolean x5 : ENGINES) {
            WebActivity a = Pages.start(x5, false);
            View.OnFocusChangeListener focus = a.urlInput.getOnFocusChangeListener();
            a.urlInput.setText("typed");
            // Gaining focus clears whatever was typed.
            focus.onFocusChange(a.urlInput, true);
            assertEquals("", a.urlInput.getText().toString());
            // Robolectric's web view reports the loaded address as the page's title.
            String[][] titles = {{"http://example.com/long", "http://example..."}, {"http://a.b/", "http://a.b/"}};
            for (String[] title : titles) {
                a.loadUrl(title[0]);
                try {
                    // Losing focus sets the short title and then throws, so the text is checked in
                    // the catch.
                    focus.onFocusChange(a.urlInput, false);
                    fail("the keyboard service is named by a hidden string, which names no service");
                } catch (NullPointerException expected) {
                    assertEquals(title[1], a.urlInput.getText().toString());
                }
            }
        }
    }

    @Test
    public void siteLinksLoadInPlaceOnlyWithAKeyword() throws Exception {
        for (boolean x5 : ENGINES) {
            WebActivity a = Pages.start(x5, true);
            // Keywords match without regard to case anywhere in the URL: "example" matches the
            // host, and "Docs" matches the path of the file URL.
            AppConfig.webViewUrlKeywords = "example,Docs";
            assertFalse(override(a, "https://www.EXAMPLE.com/x"));
            assertFalse(override(a, "file:///sdcard/docs/a.html"));
            assertNull(shadowOf(a).getNextStartedActivity());
            // A link with no keyword is handed to an outside ACTION_VIEW activity and reported as
            // handled.
            assertTrue(override(a, "http://other.org/"));
            Intent browser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://other.org/", browser.getDataString());
            assertTrue(override(a, "tel:123"));
            assertEquals("tel:123", shadowOf(a).getNextStartedActivity().getDataString());
            // An intent: URI is parsed, so the started intent carries its DIAL action.
            assertTrue(override(a, "intent:#Intent;action=android.intent.action.DIAL;end"));
            assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
            // With no keywords set, the same link loads in place and nothing is started.
            AppConfig.webViewUrlKeywords = "";
            assertFalse(override(a, "http://other.org/"));
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void browserLinksLoadInPlaceAndRestartTheProgress() {
        for (boolean x5 : ENGINES) {
            WebActivity a = Pages.start(x5, false);
            for (String link : new String[] {"tel:123", "mailto:a@example.com", "http://example.com/"}) {
                // The bar is hidden and set to 60 before each link, so its reset to visible at 0
                // can be seen.
                a.progressBar.setVisibility(View.GONE);
                a.progressBar.setProgress(60);
                assertFalse(override(a, link));
                assertTrue(shown(a.progressBar));
                assertEquals(0, a.progressBar.getProgress());
                // 500 ms later the bar has climbed to 95, whatever the link's scheme.
                idle(500);
                assertEquals(95, a.progressBar.getProgress());
                assertNull(shadowOf(a).getNextStartedActivity());
            }
        }
    }

    @Test
    public void progressHidesTheBarShowsTheViewAndEndsAt100() {
        for (boolean x5 : ENGINES) {
            WebActivity a = Pages.start(x5, false);
            // 39 keeps the bar shown and 40 hides it; the hidden view comes back only at 60.
            progress(a, 39);
            assertTrue(shown(a.progressBar));
            progress(a, 40);
            assertFalse(shown(a.progressBar));
            a.currentView.setVisibility(View.GONE);
            progress(a, 59);
            assertFalse(shown(a.currentView));
            progress(a, 60);
            assertTrue(shown(a.currentView));
            if (x5) {
                // With the setup's stored progress already at 95, a further report finishes the
                // bar at 100 within 200 ms.
                a.x5Setup.loadState = 95;
            } else {
                a.systemSetup.progress = 95;
            }
            progress(a, 70);
            idle(200);
            assertEquals(100, a.progressBar.getProgress());
        }
    }

    @Test
    public void browserPageStartShowsTheAddressAndItsFinishTheTitle() {
        for (boolean x5 : ENGINES) {
            WebActivity a = Pages.start(x5, false);
            a.loadUrl("http://example.com/page");
            pageStarted(a, "http://example.com/page");
            assertEquals("http://example.com/page", a.urlInput.getText().toString());
            a.currentView.setVisibility(View.GONE);
            a.urlInput.setText("");
            // The finish replaces the address with the view's title, hides the bar and shows the
            // view.
            pageFinished(a.currentView, "http://example.com/page");
            assertEquals(x5 ? a.x5WebView.getTitle() : a.systemWebView.getTitle(), a.urlInput.getText().toString());
            assertFalse(shown(a.progressBar));
            assertTrue(shown(a.currentView));
        }
    }

    @Test
    public void sitePageFinishTakesColourNavigationAndScripts() {
        for (boolean x5 : ENGINES) {
            WebActivity a = Pages.start(x5, true);
            a.currentView.setBackgroundColor(Color.RED);
            int statusBar = a.getWindow().getStatusBarColor();
            // Only going back is possible, so the back button is enabled and the forward one is
            // not.
            shadowOf(x5 ? (android.webkit.WebView) a.x5WebView.getView() : a.systemWebView).setCanGoBack(true);
            pageFinished(a.currentView, "http://example.com/");
            // The X5 engine uses the page's background colour for the status bar; the system
            // engine leaves the status bar colour unchanged.
            assertEquals(x5 ? Color.RED : statusBar, a.getWindow().getStatusBarColor());
            assertTrue(a.backButton.isEnabled());
            assertFalse(a.forwardButton.isEnabled());
            // The bar shows again 4.9 s after the finish and is hidden once more by 5.1 s.
            idle(4900);
            assertTrue(shown(a.progressBar));
            idle(200);
            assertFalse(shown(a.progressBar));

            List<String> scripts = new ArrayList<>();
            if (x5) {
                // The replacement only records scripts. currentView still routes the finish, while
                // the evaluated scripts reach this field's view.
                a.x5WebView = new SwipeWebView(a) {
                    @Override
                    public void evaluateJavascript(String script, com.tencent.smtt.sdk.ValueCallback<String> callback) {
                        scripts.add(script);
                    }
                };
            } else {
                a.systemWebView = new TouchWebView(a) {
                    @Override
                    public void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
                        scripts.add(script);
                    }
                };
            }
            AppConfig.customScript = "custom()";
            pageFinished(a.currentView, "http://example.com/");
            // Skipping the startup script drops one of the code's two own scripts; the custom
            // script still runs first.
            AppConfig.skipStartupScript = true;
            pageFinished(a.currentView, "http://example.com/");
            // The code's own scripts are hidden strings, empty here.
            assertEquals(List.of("custom()", "", "", "custom()", ""), scripts);
        }
    }

    @Test
    public void titlesBecomeTheWindowTitle() {
        for (boolean x5 : ENGINES) {
            WebActivity a = Pages.start(x5, false);
            if (x5) {
                ((BrowserChromeClient) a.x5WebView.getWebChromeClient()).onReceivedTitle(a.x5WebView, "News");
            } else {
                ((WebChromeHandler) a.systemWebView.getWebChromeClient()).onReceivedTitle(a.systemWebView, "News");
            }
            assertEquals("News", a.getTitle().toString());
        }
    }

    @Test
    public void savedTextZoomIsAppliedAndOneBelow50BecomesAndStays100() {
        for (boolean x5 : ENGINES) {
            for (int saved : new int[] {120, 30}) {
                // The X5 setup's preference name and key are hidden (empty) strings.
                SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(x5 ? "" : "spn", 0);
                // Stored before the activity starts, because the setup reads it while starting.
                prefs.edit().putInt(x5 ? "" : "ts", saved).commit();
                WebActivity a = Pages.start(x5, false);
                // A saved zoom below 50 is replaced by 100, and that value is written back to the
                // preferences.
                int expected = saved < 50 ? 100 : saved;
                assertEquals(expected, PageDisplay.textZoom);
                assertEquals(expected, x5 ? a.x5WebView.getSettings().getTextZoom() : a.systemWebView.getSettings().getTextZoom());
                assertEquals(expected, prefs.getInt(x5 ? "" : "ts", 0));
            }
        }
    }
}
