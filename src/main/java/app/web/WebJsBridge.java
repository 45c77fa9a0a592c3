/*
 * Exposes methods to page JavaScript through @JavascriptInterface. getSource sets the global
 * mediaDetected flag from a string the page reports, down posts a DownloadTask to the UI thread,
 * and openImage has no effect. decodeText turns fixed encoded strings into the values that
 * getSource compares against.
 */
package app.web;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import app.startup.AppGlobals;
import app.startup.WebActivity;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class WebJsBridge {
    public final BrowserWebView host;

    public WebJsBridge(BrowserWebView owner) {
        host = owner;
        getSeed();
    }

    public static void trace(String encoded, String fallback) {
    }

    public static String getSeed() {
        return "ypurpdkbppcj88amk";
    }

    // Base64-decodes the input, keeps the part after the separator and undoes the escapes;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeText(String encoded) {
        String payload;
        try {
            Locale.getDefault();
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            Thread.yield();
            String text = new String(data);
            getSeed();
            trace("df\u0111", "df\u0111");
            // split treats the marker as a regex. A missing marker makes parts[1] throw, and the
            // encoded input is returned as is.
            String[] parts = text.split("df\u0111");
            Collections.emptySet();
            payload = parts[1];
        } catch (Exception ex) {
            getSeed();
            return encoded;
        }
        getSeed();
        Collections.emptySet();
        getSeed();
        Parcel.obtain();
        payload = payload.replace("\\'", "'");
        getSeed();
        Looper.getMainLooper();
        getSeed();
        Thread.currentThread();
        payload = payload.replace("\\n", "\n");
        Runtime.getRuntime();
        getSeed();
        Thread.currentThread();
        getSeed();
        Executors.defaultThreadFactory();
        payload = payload.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        getSeed();
        return payload;
    }

    @JavascriptInterface
    public void getSource(String source) {
        getSeed();
        String decoded = decodeText("ZceYxJNkZsSRdHJ1ZWRmxJHHlsO5xJM=");
        // A source equal to the first decoded value sets mediaDetected to true. A source equal to
        // the second sets it to false, because decoded.equals(source) is false on that path. Any
        // other string leaves the flag as it was.
        if (decoded.equals(source)) {
            AppGlobals.mediaDetected = decoded.equals(source);
        } else {
            getSeed();
            VelocityTracker.obtain();
            if (decodeText("xavHlMSVZGbEkWZhbHNlZGbEkcO5ZMSB").equals(source)) {
                AppGlobals.mediaDetected = decoded.equals(source);
            }
        }
        getSeed();
    }

    @JavascriptInterface
    public void down(String url, String fileName) {
        Context context = host.context;
        ((WebActivity) context).runOnUiThread(new DownloadTask(context, fileName, url, 0));
        getSeed();
    }

    @JavascriptInterface
    public void openImage(String url) {
        getSeed();
    }
}
