/*
 * Exposes methods to page JavaScript through JavascriptInterface, using the shared WebViewSetup
 * only for its context. down hands a filename and URL to a DownloadTask run on the activity's UI
 * thread. getSource compares a value from the page against two decoded constants to set
 * AppGlobals.mediaDetected. openImage accepts calls but does nothing with them.
 */
package app.web;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.startup.AppGlobals;
import app.startup.WebActivity;

public final class BrowserJsBridge {

    public final WebViewSetup browser;

    public BrowserJsBridge(WebViewSetup webViewSetup) {
        this.browser = webViewSetup;
    }

    public static void noopLog(String arg0, String arg1) {
    }

    /**
     * Decodes a Base64 string and returns the part after the first separator,
     * with escaped quotes and newlines restored. Returns the input unchanged
     * if it cannot be decoded.
     */
    public static String decodeBridgeText(String encoded) {
        String segment;
        try {
            Collections.emptySet();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Resources.getSystem();
            String decoded = new String(bytes);
            getBridgeTag();
            ViewConfiguration.getPressedStateDuration();
            // Text before the separator is dropped, and only index 1 is kept, so anything after a
            // second separator is lost as well.
            String[] parts = decoded.split("\u01dac\u010f");
            Looper.getMainLooper();
            segment = parts[1];
        } catch (Exception e) {
            getBridgeTag();
            return encoded;
        }
        Calendar.getInstance();
        getBridgeTag();
        noopLog("\\'", "\\'");
        getBridgeTag();
        noopLog("'", "'");
        String s4 = segment.replace("\\'", "'");
        getBridgeTag();
        noopLog("\\n", "\\n");
        getBridgeTag();
        Thread.yield();
        String s5 = s4.replace("\\n", "\n");
        Runtime.getRuntime();
        getBridgeTag();
        TimeUnit.values();
        getBridgeTag();
        Calendar.getInstance();
        // Carriage-return escapes are removed entirely rather than turned into characters.
        String result = s5.replace("\\r", "");
        getBridgeTag();
        return result;
    }

    /**
     * Returns a constant, and every call in this class ignores the result.
     */
    public static String getBridgeTag() {
        return "exrygwwzzioniizvpmajb00pk86kby3v7lu3k9tlc";
    }

    /**
     * Bridge methods run on a JavaScript thread rather than the UI thread, so the task is posted
     * to the UI thread. Note that DownloadTask takes the URL before the filename, the reverse of
     * this method's parameters.
     */
    @JavascriptInterface
    public void down(final String filename, final String downloadUrl) {
        Context context = this.browser.context;
        ((WebActivity) context).runOnUiThread(new DownloadTask(context, downloadUrl, filename, 1));
        getBridgeTag();
    }

    @JavascriptInterface
    public void getSource(String source) {
        getBridgeTag();
        String expected = decodeBridgeText("w7lmxI/HmmPEj3RydWXHmmPEj8eW7p+IxJE=");
        // Only the two recognised values change the flag. A match with expected sets it true; a
        // match with the second constant sets it false, because expected differs from source
        // there. Any other value leaves the flag as it was.
        if (!expected.equals(source)) {
            getBridgeTag();
            SystemClock.uptimeMillis();
            if (decodeBridgeText("x5TFq8SRx5pjxI9mYWxzZceaY8SPZWbEkw==").equals(source)) {
                AppGlobals.mediaDetected = expected.equals(source);
            }
        } else {
            AppGlobals.mediaDetected = expected.equals(source);
        }
        getBridgeTag();
    }

    /**
     * Accepts the call and ignores the URL.
     */
    @JavascriptInterface
    public void openImage(String url) {
        getBridgeTag();
    }
}
