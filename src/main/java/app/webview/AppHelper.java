/*
 * Holds app-wide static helpers. The class initializer fills two string tables: each entry is
 * Base64 text passed through decodeBase64 and then through TextDecoder.decodeText. putSetting
 * records key/value pairs in a lazily created map that is shared across the class. showMessage
 * shows a text message, and setupButtons wires the footer buttons of a WebActivity and fires the
 * first one once.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.startup.TextDecoder;
import app.startup.WebActivity;
import app.tasks.ActionClickListener;
import app.tasks.TaskRunnable;

public abstract class AppHelper {
    public static int counter;
    /**
     * Raw map that stays null until the first putSetting call creates it; every key keeps the
     * first value stored for it.
     */
    public static HashMap settings;
    /**
     * Five entries, filled in full by the static initializer before the class can be used.
     */
    public static final String[] shortStrings;
    /**
     * Eighteen entries, each built by the same two-step decode as shortStrings.
     */
    public static final String[] longStrings;

    // Decoded string tables.
    static {
        // The interleaved calls to helperNoop, consume and the platform getters between table
        // entries have their results discarded; only the decode calls feed the tables.
        helperNoop();
        consume("",
                "");
        String[] items = new String[5];
        // Entries 3 and 4 are decoded before entries 0 to 2 but are stored at their own indices
        // after those, so index order and decode order differ.
        String item3 = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        String item4 = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        items[0] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        consume("",
                "");
        items[1] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        VelocityTracker.obtain();
        items[2] = TextDecoder.decodeText(decodeBase64(""));
        items[3] = item3;
        items[4] = item4;
        // Both tables are static final, so each must be assigned exactly once here, after its
        // array is fully filled.
        shortStrings = items;
        helperNoop();
        SystemClock.uptimeMillis();
        String[] entries = new String[18];
        entries[0] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        Resources.getSystem();
        entries[1] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        consume("",
                "");
        entries[2] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        consume("",
                "");
        entries[3] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        Collections.emptySet();
        entries[4] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        Locale.getDefault();
        entries[5] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        consume("",
                "");
        entries[6] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        consume("",
                "");
        entries[7] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        Collections.emptyList();
        entries[8] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        SystemClock.elapsedRealtime();
        entries[9] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        consume("",
                "");
        entries[10] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        TimeUnit.values();
        entries[11] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        entries[12] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        consume("",
                "");
        entries[13] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        SystemClock.uptimeMillis();
        entries[14] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        Locale.getDefault();
        entries[15] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        Looper.getMainLooper();
        entries[16] = TextDecoder.decodeText(decodeBase64(""));
        helperNoop();
        entries[17] = TextDecoder.decodeText(decodeBase64(""));
        longStrings = entries;
        helperNoop();
    }

    /**
     * First write wins: an existing key returns with no change, even if its stored value is null.
     * A null value is stored as-is and so also blocks later writes for that key.
     */
    public static void putSetting(String k, String value) {
        if (settings == null) {
            settings = new HashMap();
        }
        if (settings.containsKey(k)) {
            helperNoop();
            return;
        } else if (value != null) {
            helperNoop();
            consume("=", "=");
            // Only the text between the first and second "=" is kept, with every double quote and
            // "]" removed. For example, key="abc"] splits into ["key", "\"abc\"]"] and is stored
            // as abc; a=b=c stores b.
            if (value.contains("=")) {
                // The limit of -1 keeps trailing empty parts, so "k=" still yields two parts and
                // stores an empty string.
                String[] items = value.split("=", -1);
                if (items != null && items.length >= 2) {
                    String first = items[1];
                    helperNoop();
                    consume("\"", "\"");
                    helperNoop();
                    consume("", "");
                    String item = first.replace("\"", "");
                    helperNoop();
                    consume("]", "]");
                    value = item.replace("]", "");
                    settings.put(k, value);
                }
            } else {
                // Values with no "=" are stored unchanged.
                settings.put(k, value);
            }
        } else {
            settings.put(k, value);
        }
        helperNoop();
    }

    public static void showMessage(Context context, String msg) {
        // For an Activity, the message is handed to a TaskRunnable (tag 13) run on the UI thread.
        // Any other context shows a long Toast directly, which needs the calling thread to have a
        // Looper.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new TaskRunnable(context, 13, msg));
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
        helperNoop();
    }

    public static void setupButtons(Context context, String url) {
        // The context must be a WebActivity; any other type throws ClassCastException.
        WebActivity activity = (WebActivity) context;
        activity.footerView.setVisibility(View.VISIBLE);
        // The listener must be attached before performClick, so that the click runs this URL
        // action (mode 2) once during setup.
        activity.firstButton.setOnClickListener(new ActionClickListener(activity, url, 2));
        activity.firstButton.performClick();
        // The third and second buttons get dialog listeners with modes 1 and 2 respectively.
        activity.thirdButton.setOnClickListener(new app.dialog.ActionClickListener(activity, 1));
        activity.secondButton.setOnClickListener(new app.dialog.ActionClickListener(activity, 2));
        helperNoop();
    }

    /**
     * Returns an empty string and has no side effects; every caller ignores the result.
     */
    public static String helperNoop() {
        return "";
    }

    /**
     * Empty body; the arguments are evaluated and discarded.
     */
    public static void consume(String first, String second) {}

    // Decodes Base64, keeps the part after the separator and unescapes it; returns the input on failure.
    public static String decodeBase64(String encoded) {
        String v0;
        try {
            Locale.getDefault();
            // Malformed Base64 throws IllegalArgumentException, which the catch turns into
            // returning the input unchanged.
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            String modified = new String(decoded);
            helperNoop();
            consume("", "");
            // Taking index 1 throws when the split yields fewer than two parts; the catch then
            // returns the original input.
            v0 = modified.split("")[1];
        } catch (Exception ignored) {
            helperNoop();
            return encoded;
        }
        // The steps from here run only when decoding and splitting succeeded.
        Parcel.obtain();
        helperNoop();
        Collections.emptyList();
        helperNoop();
        SystemClock.elapsedRealtime();
        // Turns each escaped \' back into a plain apostrophe.
        String unquoted = v0.replace("\\'", "'");
        Thread.currentThread();
        helperNoop();
        consume("", "");
        helperNoop();
        Locale.getDefault();
        String withNewlines = unquoted.replace("", "\n");
        SystemClock.elapsedRealtime();
        helperNoop();
        System.currentTimeMillis();
        helperNoop();
        ViewConfiguration.getLongPressTimeout();
        String result = withNewlines.replace("", "");
        helperNoop();
        return result;
    }

}
