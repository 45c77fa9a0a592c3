/*
 * Builds and configures one WebView page. The constructor registers a JavaScript bridge, restores
 * the saved text zoom, applies fixed WebSettings, styles the progress bar, and attaches the view
 * and chrome clients last. The instance holds state those clients share, such as the full-screen
 * view and its callback, the loading view and the progress animator. animateProgress drives the
 * bar through a ValueAnimator whose listeners receive this object. The constructor throws
 * IllegalStateException when AppGlobals.context is null, so that global must be set before
 * construction.
 */
package app.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.config.AppConfig;
import app.dialog.WebViewHandler;
import app.startup.AppGlobals;
import app.startup.TextDecoder;
import app.startup.WebActivity;
import app.web.view.TouchWebView;

public final class BrowserWebView {

    public final WebActivity host;
    public final Context context;
    public final TouchWebView webView;
    public final ProgressBar progressBar;
    public WebSettings webSettings;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View videoLoadingView;
    public View customView;
    /**
     * At most one animation runs at a time, because animateProgress cancels the previous one
     * before replacing it.
     */
    public ValueAnimator progressAnimator;
    public int progress = 0;

    public BrowserWebView(final WebActivity activity, TouchWebView touchWebView, ProgressBar progressBar, final WebActivity context) {
        // Both handlers receive this object before any of its fields are assigned, so reading its
        // fields during their construction would see nulls.
        WebViewHandler webViewHandler = new WebViewHandler(1, this);
        WebChromeHandler webChromeHandler = new WebChromeHandler(this);
        this.host = activity;
        this.webView = touchWebView;
        this.progressBar = progressBar;
        this.context = context;
        WebSettings settings = touchWebView.getSettings();
        this.webSettings = settings;
        WebJsBridge webJsBridge = new WebJsBridge(this);
        Collections.emptyList();
        // The bridge is registered under a name decoded at run time, and page scripts reach it by
        // that name.
        touchWebView.addJavascriptInterface(webJsBridge, TextDecoder.decodeText(decodeDisplayText("x5jDucSJw7xmxIl4NXJEdWNTRHg1akhuTVNEYW1GMllWOXZZbXJIbU1lY3hJUEhsTWVjeElNPcO8ZsSJZseWxIs=")));
        this.webSettings.setBlockNetworkImage(false);
        Context context2 = AppGlobals.context;
        if (context2 != null) {
            // Restore the saved text zoom; values below 50 are reset to 100 and saved.
            int defaultZoom = PageDisplay.textZoom;
            SharedPreferences sharedPreferences = AppConfig.prefs;
            noopLog("spn", "spn");
            // Preferences are opened lazily and cached in the static AppConfig.prefs, so later
            // lookups reuse the same instance.
            if (sharedPreferences == null) {
                AppConfig.prefs = context2.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            SharedPreferences preferences = AppConfig.prefs;
            // The stored value wins; PageDisplay.textZoom is only the fallback when key ts is
            // absent. Example: a stored 30 is reset to 100 and written back, while a stored 120 is
            // used as is.
            PageDisplay.textZoom = preferences.getInt("ts", defaultZoom);
            if (PageDisplay.textZoom < 50) {
                PageDisplay.textZoom = 100;
                Context context3 = AppGlobals.context;
                if (context3 != null) {
                    int value = PageDisplay.textZoom;
                    if (AppConfig.prefs == null) {
                        AppConfig.prefs = context3.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
                    }
                    // commit writes synchronously, so the corrected value is saved before the zoom
                    // is applied.
                    AppConfig.prefs.edit().putInt("ts", value).commit();
                } else {
                    throw new IllegalStateException();
                }
            }
            this.webSettings.setTextZoom(PageDisplay.textZoom);
            WebSettings settings2 = touchWebView.getSettings();
            settings2.setJavaScriptEnabled(true);
            settings2.setJavaScriptCanOpenWindowsAutomatically(true);
            settings2.setAllowFileAccess(true);
            settings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings2.setSupportZoom(false);
            settings2.setBuiltInZoomControls(false);
            settings2.setDisplayZoomControls(false);
            settings2.setUseWideViewPort(true);
            settings2.setSupportMultipleWindows(false);
            settings2.setLoadWithOverviewMode(true);
            String userAgent = AppConfig.userAgent;
            // An empty configured user agent keeps the WebView's default string.
            if (!"".equals(userAgent)) {
                settings2.setUserAgentString(AppConfig.userAgent);
            }
            int cacheMode;
            // With caching off, every load bypasses the cache; otherwise the normal cache rules
            // apply.
            if (AppConfig.cacheEnabled) {
                touchWebView.getContext();
                cacheMode = WebSettings.LOAD_DEFAULT;
            } else {
                cacheMode = WebSettings.LOAD_NO_CACHE;
            }
            settings2.setCacheMode(cacheMode);
            settings2.setDatabaseEnabled(true);
            settings2.setDomStorageEnabled(true);
            settings2.setGeolocationEnabled(true);
            settings2.setPluginState(WebSettings.PluginState.ON_DEMAND);
            Context applicationContext = touchWebView.getContext().getApplicationContext();
            String path = applicationContext.getDir(TextDecoder.decodeText(decodeDisplayText("w7xjxIvDvGbEiXc3ekZxOFNGeDVqSG5NU0RZMkZqYUdYSG1NZWN4SVBIbU1POHhJVT3DvGbEiWHHmsSN")), Context.MODE_MULTI_PROCESS).getPath();
            Context context4 = touchWebView.getContext();
            // Databases are stored in an app-private directory whose name is decoded at run time.
            settings2.setDatabasePath(context4.getDir(TextDecoder.decodeText(decodeDisplayText("x5rDucSNw7xmxIlZV0xFaDhlWXg1ekVnMlJoZEdGaVlYTmx4NWpIbk1TRFpjTzV4SWM9w7xmxInHmMO6xI8=")), Context.MODE_MULTI_PROCESS).getPath());
            settings2.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            settings2.setLoadsImagesAutomatically(true);
            settings2.setRenderPriority(WebSettings.RenderPriority.HIGH);
            touchWebView.setEnabled(true);
            touchWebView.requestFocus();
            touchWebView.requestFocus(View.FOCUS_DOWN);
            touchWebView.requestFocusFromTouch();
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
            progressBar.setPadding(-5, 0, -5, 0);
            progressBar.setSecondaryProgress(0);
            // The clients are attached only after every setting above has been applied.
            touchWebView.setWebViewClient(webViewHandler);
            touchWebView.setWebChromeClient(webChromeHandler);
        } else {
            // Reached when AppGlobals.context is null, in which case no settings or clients are
            // applied.
            throw new IllegalStateException();
        }
    }

    /**
     * Returns a constant, and every call in this class ignores the result.
     */
    public static String getViewTag() {
        return "zanu2dq0enp9rrrl";
    }

    public static void noopLog(String arg0, String arg1) {
    }

    /**
     * Decodes a Base64 string and returns the part after the first separator,
     * with escaped quotes and newlines restored. Returns the input unchanged
     * if it cannot be decoded.
     */
    public static String decodeDisplayText(String encoded) {
        String segment;
        try {
            SystemClock.elapsedRealtime();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            String decoded = new String(bytes);
            getViewTag();
            noopLog("\u00fcf\u0109", "\u00fcf\u0109");
            // Text before the separator is dropped. parts[1] throws when there is no separator,
            // and the catch then returns the input unchanged.
            String[] parts = decoded.split("\u00fcf\u0109");
            Calendar.getInstance();
            segment = parts[1];
        } catch (Exception e) {
            getViewTag();
            return encoded;
        }
        Calendar.getInstance();
        getViewTag();
        noopLog("\\'", "\\'");
        getViewTag();
        Collections.emptySet();
        String unquoted = segment.replace("\\'", "'");
        Locale.getDefault();
        getViewTag();
        Parcel.obtain();
        getViewTag();
        noopLog("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        Runtime.getRuntime();
        getViewTag();
        noopLog("\\r", "\\r");
        getViewTag();
        Executors.defaultThreadFactory();
        // Carriage-return escapes are removed, not converted.
        String result = withNewlines.replace("\\r", "");
        System.nanoTime();
        getViewTag();
        return result;
    }

    /**
     * Replaces any running animation with one from from to to lasting duration milliseconds, with
     * deceleration. Update listeners are removed before cancel so the old animator sends no
     * further values to this object. Example: animateProgress(95, 100, 100) moves 95 to 100 in 100
     * ms.
     */
    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator valueAnimator = this.progressAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        this.progressAnimator = ValueAnimator.ofInt(from, to);
        this.progressAnimator.addUpdateListener(new AnimationUpdateListener(0, this));
        this.progressAnimator.addListener(new AnimationStateListener(0, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
    }
}
