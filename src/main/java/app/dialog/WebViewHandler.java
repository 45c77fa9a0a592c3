/*
 * A WebViewClient whose callbacks branch on the mode fixed at construction. In mode 0 the target
 * is cast to a WebActivity: finished pages post a delayed message, refresh the navigation buttons
 * and run configured scripts, and clicked links are checked against a scheme test and a keyword
 * list. In mode 1 the target is cast to a BrowserWebView: page start and finish report to its host
 * activity, SSL errors cancel the load, and links either start an activity through an Intent or
 * load in the WebView behind a reset progress bar. Other mode values take the mode 0 path in most
 * callbacks but the browser path in onPageFinished and in the link handler.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.startup.TextDecoder;
import app.startup.WebActivity;
import app.config.AppConfig;
import app.web.BrowserWebView;

/**
 * WebViewClient shared by the page activity (mode 0) and the in-app browser
 * view (any other mode).
 */
public final class WebViewHandler extends WebViewClient {

    /** Selects the behaviour: 0 for a {@link WebActivity}, anything else for a {@link BrowserWebView}. */
    public final int mode;
    /** The host whose views and methods the callbacks use. */
    public final Object target;

    /**
     * No cast happens here; the casts happen later in the callbacks, so a target whose type does
     * not match the mode fails with ClassCastException at the first callback that casts it.
     */
    public WebViewHandler(int mode, Object target) {
        super();
        this.mode = mode;
        this.target = target;
        emptyText();
    }


    public static void noOp(String s, String s1) {
    }

    /**
     * Decodes Base64 text, keeps the part after the separator and undoes its
     * escapes. Returns the input unchanged if it cannot be decoded.
     */
    public static String decode(String s) {
        // The input is Base64-decoded and split, and element 1 is kept. Any exception here, such
        // as invalid Base64 or a split with fewer than two parts, returns the input unchanged
        // instead of throwing.
        String part;
        try {
            Runtime.getRuntime();
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            String packageMgrJar = new String(bytes);
            emptyText();
            ViewConfiguration.getLongPressTimeout();
            part = packageMgrJar.split("")[1];
        } catch (Exception e) {
            emptyText();
            return s;
        }
        Collections.emptyList();
        emptyText();
        Executors.defaultThreadFactory();
        emptyText();
        String unescaped = part.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        emptyText();
        Calendar.getInstance();
        emptyText();
        Calendar.getInstance();
        String withNewlines = unescaped.replace("", "\n");
        emptyText();
        noOp("", "");
        emptyText();
        noOp("", "");
        String launcherApks = withNewlines.replace("", "");
        Calendar.getInstance();
        emptyText();
        return launcherApks;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        // Both branches only call super, so the mode changes nothing here.
        switch (mode) {
            case 0:
            default:
                super.onLoadResource(view, url);
                emptyText();
                return;
            case 1:
                super.onLoadResource(view, url);
                emptyText();
                return;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0:
                super.onPageFinished(view, url);
                WebActivity webActivity = (WebActivity) target;
                // A message with what 0 is posted 5000 ms after every finished page, so several
                // quick loads leave several messages queued.
                webActivity.delayedHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is a string, so it is parsed before comparing; the navigation
                // buttons are refreshed only on API 16 or later.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
                    webActivity.updateNavButtons();
                emptyText();
                String extraScript = "";
                noOp("", "");
                // Scripts run in a fixed order: the custom script if it is non-empty, then the
                // startup script unless skipped, then one combined script. Each call passes a null
                // callback, so results are discarded.
                if (!"".equals(AppConfig.customScript)) {
                    webActivity.systemWebView.evaluateJavascript(AppConfig.customScript, null);
                }

                if (!AppConfig.skipStartupScript) {
                    emptyText();
                    noOp("", "");
                    String startupScript = TextDecoder.decodeText(WebViewHandler.decode(""));
                    webActivity.systemWebView.evaluateJavascript(startupScript, null);
                }

                emptyText();
                noOp("", "");
                String script = TextDecoder.decodeText(WebViewHandler.decode(""));
                StringBuilder scriptBuilder = new StringBuilder(script);
                // When the flag is off, extraScript keeps its initial empty value and the append
                // below adds nothing, so the combined script is just the base part plus the
                // trailing part.
                if (AppConfig.includeOptionalScript) {
                    emptyText();
                    Looper.getMainLooper();
                    extraScript = TextDecoder.decodeText(WebViewHandler.decode(""));
                }
                scriptBuilder.append(extraScript);
                emptyText();
                Executors.defaultThreadFactory();
                String fullScript = scriptBuilder
                        .append(TextDecoder.decodeText(WebViewHandler.decode("")))
                        .toString();

                webActivity.systemWebView.evaluateJavascript(fullScript, null);

                emptyText();
                return;
            default:
                // The progress bar is hidden and the WebView shown before the host is told, and a
                // null host skips only the report.
                BrowserWebView browserWebView = (BrowserWebView) target;
                browserWebView.progressBar.setVisibility(View.GONE);
                browserWebView.webView.setVisibility(View.VISIBLE);
                WebActivity activity = browserWebView.host;
                if (activity != null) {
                    // The host gets the page title here, through the same method that
                    // onPageStarted calls with the URL, so it sees the URL first and the title
                    // once loading ends.
                    activity.onUrlSubmitted(view.getTitle());
                }
                super.onPageFinished(view, url);
                emptyText();
                return;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap ico) {
        switch (mode) {
            // Mode 1 reports the URL without calling super; every other mode only calls super.
            case 1:
                WebActivity activity = ((BrowserWebView) target).host;
                if (activity != null) {
                    activity.onUrlSubmitted(url);
                }
                emptyText();
                return;
            case 0:
            default:
                super.onPageStarted(view, url, ico);
                emptyText();
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Both branches only call super, so the mode changes nothing here.
        switch (mode) {
            case 0:
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                emptyText();
                return;
            case 1:
                super.onReceivedError(view, errorCode, description, failingUrl);
                emptyText();
                return;
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            // In mode 1 the handler is cancelled and the page is not loaded; other modes leave the
            // decision to the superclass.
            case 1:
                // Pages with invalid certificates are not loaded
                handler.cancel();
                emptyText();
                return;
            case 0:
            default:
                super.onReceivedSslError(view, handler, error);
                emptyText();
                return;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (mode) {
            // Returning null lets the WebView fetch the resource itself; other modes return
            // whatever the superclass gives.
            case 1:
                emptyText();
                return null;
            case 0:
            default:
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                emptyText();
                return response;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            // Mode 1 forwards to the String overload so both entry points share one set of link
            // rules; other modes use the superclass answer.
            case 1:
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            case 0:
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Mode 0 outcome: a disallowed scheme goes to openIntentUrl and returns true; an allowed
        // scheme with an empty keyword list returns false, so the WebView loads it; a URL
        // containing any keyword also ends at return false; a URL with no keyword match opens in
        // the browser and returns true.
        switch (mode) {
            case 0:
                WebActivity activity = (WebActivity) target;
                if (WebActivity.isAllowedScheme(activity, url.toLowerCase())) {
                    String keywords = AppConfig.webViewUrlKeywords;
                    emptyText();
                    if (!keywords.equals("")) {    // links outside the clickable domains open in the browser
                        boolean contains = false;
                        emptyText();
                        Thread.currentThread();
                        for (String keyword : keywords.split(",")) {
                            if (url.toLowerCase().contains(keyword.toLowerCase())) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            WebActivity.openWithBrowser(activity.activity, url);
                            return true;
                        }
                    } else {
                        // there is no list of clickable domains - continue as normal
                        return false;
                    }
                } else {
                    WebActivity.openIntentUrl(activity, url);
                    return true;
                }
                return false;
            // In this branch every break leaves the switch for the shared tail that loads the URL
            // in the WebView. That happens for the first two prefixes checked, for "ftp", for a
            // URL whose parsed scheme is empty, and for any exception.
            default:
                Uri uri;
                boolean startsWithScheme;
                try {
                    emptyText();
                    if (url.startsWith(TextDecoder.decodeText(WebViewHandler.decode("")))) {
                        break;
                    }
                    emptyText();
                    System.currentTimeMillis();
                    if (url.startsWith(TextDecoder.decodeText(WebViewHandler.decode("")))) {
                        break;
                    }
                    emptyText();
                    noOp("ftp", "ftp");
                    if (url.startsWith("ftp")) {
                        break;
                    }
                    // The parsed Uri is kept for the Intent built further down, which is only
                    // reached after this assignment.
                    uri = Uri.parse(url);
                    if (TextUtils.isEmpty(uri.getScheme())) {
                        break;
                    }
                    emptyText();
                    startsWithScheme = url.startsWith(TextDecoder.decodeText(WebViewHandler.decode("")));
                } catch (Exception e) {
                    break;
                }
                emptyText();
                noOp("", "");
                // Decoded once here because it is compared twice in the chain below.
                String schemePrefix = TextDecoder.decodeText(WebViewHandler.decode(""));
                try {
                    // Each nested test falls through only when the URL lacks that prefix, so a URL
                    // matching none of them returns true and is neither loaded nor handed on,
                    // while a URL matching any one of them goes on to the Intent below.
                    if (!startsWithScheme) {
                        emptyText();
                        Thread.currentThread();
                        if (!url.startsWith(TextDecoder.decodeText(WebViewHandler.decode("")))) {
                            emptyText();
                            noOp("", "");
                            if (!url.startsWith("")) {
                                emptyText();
                                Looper.getMainLooper();
                                if (!url.startsWith(TextDecoder.decodeText(WebViewHandler.decode("")))) {
                                    emptyText();
                                    noOp("", "");
                                    if (!url.startsWith(TextDecoder.decodeText(WebViewHandler.decode("")))) {
                                        emptyText();
                                        Thread.currentThread();
                                        if (!url.startsWith(TextDecoder.decodeText(WebViewHandler.decode("")))) {
                                            emptyText();
                                            noOp("", "");
                                            if (!url.startsWith(TextDecoder.decodeText(WebViewHandler.decode("")))) {
                                                emptyText();
                                                noOp("", "");
                                                if (!url.startsWith(TextDecoder.decodeText(WebViewHandler.decode("")))
                                                        && !url.startsWith(schemePrefix)) {
                                                    emptyText();
                                                    noOp("", "");
                                                    if (!url.startsWith(TextDecoder.decodeText(WebViewHandler.decode("")))) {
                                                        // Other schemes are neither loaded nor handed to another app
                                                        return true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    url.startsWith(schemePrefix);
                    emptyText();
                    System.nanoTime();
                    // The Intent uses the decoded action and the Uri parsed above and is started
                    // from the BrowserWebView's context; returning true stops the WebView from
                    // loading the URL. If starting it throws, for example because no activity
                    // handles it, the catch lets control reach the loading tail.
                    String smsSchemeString = TextDecoder.decodeText(WebViewHandler.decode(""));
                    Intent shareIntent = new Intent(smsSchemeString, uri);
                    ((BrowserWebView) target).context.startActivity(shareIntent);
                    return true;
                } catch (Exception e) {
                    // fall back to loading the URL in the WebView
                }
        }
        // The URL is loaded in the WebView with a fresh progress bar
        BrowserWebView browser = (BrowserWebView) target;
        // Only the non-zero mode branch gets here, since every mode 0 path returns earlier. The
        // progress field and bar are reset to 0 before the bar is shown and animated, so a new
        // load does not show the previous page's progress. Returning false lets the WebView load
        // the URL itself.
        browser.progress = 0;
        browser.progressBar.setProgress(0);
        browser.progressBar.setVisibility(View.VISIBLE);
        browser.animateProgress(0, 95, 400);
        return false;
    }

    public static String emptyText() {
        return "";
    }
}
