/*
 * Configures an X5 SwipeWebView for the browser activity and drives its page-load progress bar.
 * The constructor builds the page and chrome clients and a JS bridge, each handed this instance.
 * It then applies the saved text zoom from shared preferences, sets script, cache, storage and X5
 * options, and attaches both clients last. animateProgress moves the bar between two values with
 * one replaceable ValueAnimator. decodeBase64Text turns encoded text into the bridge name,
 * directory names and X5 option keys used during setup.
 */
package app.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.dialog.ViewTaskHelper;
import app.config.AppConfig;
import app.startup.AppGlobals;
import app.startup.TextDecoder;
import app.startup.WebActivity;
import app.web.view.SwipeWebView;

/**
 * WebView 配置管理类
 * <p>
 * 负责初始化和配置 SwipeWebView，包括：
 * - 基础设置（JavaScript、缓存、DOM 存储等）
 * - X5 内核特定配置
 * - WebViewClient 和 WebChromeClient 设置
 * - JS 桥接注入
 */
public final class WebViewSetup {
    public final WebActivity host;
    public final SwipeWebView webView;
    public final Context context;
    public final ProgressBar progressBar;
    /**
     * Starts as the view's settings object; the constructor fetches getSettings() again into a
     * local and configures most options through that.
     */
    public com.tencent.smtt.sdk.WebSettings settings;
    /**
     * Starts at 0; nothing here changes it.
     */
    public int loadState = 0;
    public View customView;
    /**
     * Typed as the X5 chrome client's custom-view callback; it and customView are not assigned
     * here.
     */
    public IX5WebChromeClient.CustomViewCallback cViewCallback;
    /**
     * The single progress animation; animateProgress replaces it on each call.
     */
    public ValueAnimator progressAnimator;
    public View placeholderView;

    /**
     * Both clients receive this before any field is assigned, but they are attached only at the
     * end, after every setting is in place.
     */
    public WebViewSetup(WebActivity host, SwipeWebView webView, ProgressBar progressBar, WebActivity context) {
        // 创建 WebViewClient 和 WebChromeClient，传入 WebViewSetup 引用
        ViewTaskHelper webViewClient = new ViewTaskHelper(1, this);
        BrowserChromeClient webChromeClient = new BrowserChromeClient(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        this.settings = webView.getSettings();

        BrowserJsBridge jsBridge = new BrowserJsBridge(this);
        emptyString();
        noOp("", "");
        // The bridge is registered before any page loads, so scripts on the first page can already
        // reach it.
        webView.addJavascriptInterface(jsBridge, TextDecoder.decodeText(decodeBase64Text("")));

        this.settings.setBlockNetworkImage(false);

        // 读取保存的文字缩放，小于 50 时恢复为 100 并保存
        Context appContext = AppGlobals.context;
        // The global application context must exist before setup; without it construction fails
        // with IllegalStateException instead of reading preferences.
        if (appContext == null) {
            throw new IllegalStateException();
        }
        int defaultZoom = PageDisplay.textZoom;
        SharedPreferences prefs = AppConfig.prefs;
        emptyString();
        System.currentTimeMillis();
        if (prefs == null) {
            // Creates the shared preferences once and caches them in the static AppConfig.prefs
            // for later readers.
            AppConfig.prefs = appContext.getSharedPreferences(emptyString(), Context.MODE_MULTI_PROCESS);
        }
        SharedPreferences savedPrefs = AppConfig.prefs;
        emptyString();
        // The current PageDisplay.textZoom is the fallback when nothing is saved. A saved 30 is
        // below 50, so zoom becomes 100 and is written back; a saved 120 is kept as is.
        if ((PageDisplay.textZoom = savedPrefs.getInt(emptyString(), defaultZoom)) < 50) {
            PageDisplay.textZoom = 100;
            Context appContext2 = AppGlobals.context;
            if (appContext2 == null) {
                throw new IllegalStateException();
            }
            int value = PageDisplay.textZoom;
            if (AppConfig.prefs == null) {
                AppConfig.prefs = appContext2.getSharedPreferences(emptyString(), Context.MODE_MULTI_PROCESS);
            }
            // commit() writes synchronously, so the corrected zoom is stored before the
            // constructor continues.
            AppConfig.prefs.edit().putInt(emptyString(), value).commit();
        }
        this.settings.setTextZoom(PageDisplay.textZoom);

        // 配置 WebView 设置
        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        // Wide viewport together with overview mode loads pages zoomed out to fit the screen
        // width, while user zooming and zoom controls stay off.
        settings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);

        // 配置了自定义 User-Agent 时才设置
        String customUserAgent = AppConfig.userAgent;
        emptyString();
        noOp("", "");
        // A custom agent is applied only when AppConfig.userAgent differs from the emptyString()
        // value; otherwise the engine's default agent remains.
        if (!emptyString().equals(customUserAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }

        // The cacheEnabled flag drives both the HTTP cache mode here and the app cache further
        // down, so either both are on or both are off.
        if (AppConfig.cacheEnabled) {
            webView.getContext();
            settings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_NO_CACHE);
        }

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND);
        settings.setAppCacheEnabled(AppConfig.cacheEnabled);
        // Long.MAX_VALUE places no size limit of its own on the app cache.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        Context applicationContext = webView.getContext().getApplicationContext();
        emptyString();
        SystemClock.elapsedRealtime();
        // getDir creates the named private app directory if needed, and its path becomes the app
        // cache location; the database path below is set the same way.
        settings.setAppCachePath(applicationContext.getDir(TextDecoder.decodeText(decodeBase64Text("")), Context.MODE_MULTI_PROCESS).getPath());
        Context webContext = webView.getContext();
        emptyString();
        noOp("", "");
        settings.setDatabasePath(webContext.getDir(TextDecoder.decodeText(decodeBase64Text("")), Context.MODE_MULTI_PROCESS).getPath());
        // Blocks HTTP subresources on HTTPS pages.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(com.tencent.smtt.sdk.WebSettings.RenderPriority.HIGH);

        // The extension exists only when the X5 kernel is active, so on the fallback system
        // WebView these options are skipped.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            emptyString();
            data.putBoolean(TextDecoder.decodeText(decodeBase64Text("")), true);
            emptyString();
            TimeUnit.values();
            data.putBoolean(TextDecoder.decodeText(decodeBase64Text("")), false);
            emptyString();
            noOp("", "");
            data.putInt(TextDecoder.decodeText(decodeBase64Text("")), 1);
            IX5WebViewExtension extension = webView.getX5WebViewExtension();
            emptyString();
            noOp("", "");
            // Passes the Bundle of two flags and one integer to the extension as a single call
            // under a decoded method name.
            extension.invokeMiscMethod(TextDecoder.decodeText(decodeBase64Text("")), data);
        }
        IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.setScrollBarFadingEnabled(false);
        }

        webView.setEnabled(true);
        webView.requestFocus();
        // Several focus requests are made so the view takes focus in both key and touch mode.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        // A max of 100 lets page-load percentages be used directly as progress values.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        // Negative horizontal padding pulls the bar's drawing past both edges by 5 pixels.
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        emptyString();
    }

    /**
     * Returns the same literal on every call; its result serves as the preference key, store name
     * and separator text throughout this class.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * 启动动画，从 from 过渡到 to
     *
     * @param from     起始值
     * @param to       目标值
     * @param duration 动画时长
     */
    public final void animateProgress(int from, int to, int duration) {
        // A running animation is stripped of its update listeners before cancel, so it cannot push
        // a stale value onto the bar. A finished animator is simply replaced.
        ValueAnimator animator = this.progressAnimator;
        if (animator != null && animator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new AnimationUpdateListener(1, this));
        progressAnimator.addListener(new AnimationStateListener(1, this));
        // The duration is in milliseconds. With from 0, to 100 and duration 300, the decelerate
        // curve covers most of the range early and slows toward 100.
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        emptyString();
    }

    /**
     * Ignores both arguments and returns immediately.
     */
    public static void noOp(String o, String o2) {
    }

    public static String decodeBase64Text(String encodedStr) {
        String decodedString;
        try {
            Collections.emptyList();
            // Base64 is decoded, and the bytes become a String in the platform default charset.
            // That string is split on the emptyString() separator, and element 1 is kept.
            byte[] decodedBytes = Base64.decode(encodedStr, Base64.DEFAULT);
            Looper.getMainLooper();
            String rawString = new String(decodedBytes);
            emptyString();
            noOp("", "");
            String[] parts = rawString.split(emptyString());
            VelocityTracker.obtain();
            decodedString = parts[1];
        } catch (Exception e) {
            emptyString();
            return encodedStr;
        }
        emptyString();
        emptyString();
        Parcel.obtain();
        // Escaped single quotes are unescaped first. Two later passes then replace separator text
        // from emptyString(), once with a newline and once with that same text.
        decodedString = decodedString.replace("\\'", "'");
        VelocityTracker.obtain();
        emptyString();
        Looper.getMainLooper();
        emptyString();
        noOp("\n", "\n");
        decodedString = decodedString.replace(emptyString(), "\n");
        Thread.yield();
        emptyString();
        VelocityTracker.obtain();
        emptyString();
        noOp("", "");
        decodedString = decodedString.replace(emptyString(), emptyString());
        Collections.emptySet();
        emptyString();
        return decodedString;
    }
}
