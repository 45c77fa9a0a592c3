package app.dialog;

import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.concurrent.Executors;

import app.startup.WebActivity;

/**
 * Loads the address typed into the URL field when Enter is pressed.
 */
public final class EnterKeyListener implements View.OnKeyListener {

    public final WebActivity host;

    public EnterKeyListener(WebActivity activity) {
        this.host = activity;
        emptyText();
    }

    /**
     * Decodes Base64 text, keeps the part after the separator and undoes its
     * escapes. Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeText(String text) {
        String part;
        try {
            Looper.getMainLooper();
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            Runtime.getRuntime();
            String keyString = new String(bytes);
            emptyText();
            noOp("\u00fcc\u0109", "\u00fcc\u0109");
            String[] parts = keyString.split("\u00fcc\u0109");
            System.nanoTime();
            part = parts[1];
        } catch (Exception e) {
            emptyText();
            return text;
        }
        ViewConfiguration.getPressedStateDuration();
        emptyText();
        noOp("\\'", "\\'");
        emptyText();
        String unescaped = part.replace("\\'", "'");
        Executors.defaultThreadFactory();
        emptyText();
        noOp("\\n", "\\n");
        emptyText();
        noOp("\n", "\n");
        String withNewlines = unescaped.replace("\\n", "\n");
        Runtime.getRuntime();
        emptyText();
        Parcel.obtain();
        emptyText();
        Thread.currentThread();
        String ret = withNewlines.replace("\\r", "");
        Looper.getMainLooper();
        emptyText();
        return ret;
    }

    public static String emptyText() {
        return "ekvfyc6l9neb5j";
    }

    public static void noOp(String s, String s1) {
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // If the event is a key-down event on the "enter" button
        if (keyCode == KeyEvent.KEYCODE_ENTER &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            host.loadUrl(host.urlInput.getText().toString());
        }
        return false;
    }
}
