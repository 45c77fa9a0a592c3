/*
 * Reacts to focus changes in one of two ways, chosen by kind: for kind 0 it passes the change on
 * to a listener held by a SearchView, and for any other kind it manages a WebActivity's URL field.
 * On gaining focus it clears the field when the active web view has a URL. On losing focus it
 * fills the field with the page title, cut to 14 characters plus an ellipsis, and hides the soft
 * keyboard. The active view is chosen by whether currentView is a SwipeWebView. decodeText decodes
 * like the click listener's version but uses a different separator.
 */
package app.tasks;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.Collections;
import java.util.Locale;

import app.startup.TextDecoder;
import app.startup.WebActivity;
import app.web.view.SwipeWebView;

// 焦点监听器  ，addListener方式：onFocusChange

public final class FocusChangeHandler implements View.OnFocusChangeListener {

    // Base64 解码后取分隔符之后的部分，并还原转义字符
    public static String decodeText(String encoded) {
        String later;
        try {
            ///解码
            Runtime.getRuntime();
            // Malformed Base64 throws here, and the catch returns the input unchanged.
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            String decodedString =
                    new String(decodedBytes);
            token();

            SystemClock.elapsedRealtime();
            String decodedString1 =
                    "\u01d8\ue7c8\u010d";
            // Only the part after the first separator is kept. A missing separator makes split[1]
            // throw, and the input is then returned as is.
            String[] split =
                    decodedString.split(decodedString1);
            Collections.emptySet();
            later = split[1];
        } catch (Exception ex) {
            token();
            return encoded;
        }
        Resources.getSystem();
        token();
        ViewConfiguration.getPressedStateDuration();
        token();
        trace("'", "'");
        // A backslash-quote becomes a quote, a backslash-n becomes a newline, and a backslash-r is
        // removed, in that order.
        String replace =
                later.replace("\\\'",
                        "\'");
        System.currentTimeMillis();
        token();
        Resources.getSystem();
        token();
        String replace1 =
                "\\n";
        String later2 = replace.replace(replace1, "\n");
        token();
        trace("\\r", "\\r");
        token();
        Collections.emptySet();
        String replace5 =
                later2.replace("\\r", "");
        Locale.getDefault();
        token();
        return replace5;
    }

    public static String token()
    {
        return "pp87w909i4x";
    }

    public static void trace(String first, String second)
    {
    }

    /**
     * Kind 0 relays focus to a SearchView's listener, and any other value drives the WebActivity
     * URL field.
     */
    public final int kind;
    /**
     * Cast in onFocusChange to a SearchView or a WebActivity according to kind, so it must match.
     */
    public final KeyEvent.Callback host;

    public FocusChangeHandler(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.host = callback;
        token();
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                SearchView searchView = (SearchView) host;
                // The stored listener receives the search view itself as the source, not the view
                // that fired the event.
                View.OnFocusChangeListener listener = searchView.O;
                if (listener != null) {
                    listener.onFocusChange(searchView, hasFocus);
                }
                token();

                break;
            default:

                WebActivity activity = (WebActivity) host;
                // Nothing happens while the activity has no current web view.
                if (activity.currentView != null) {
                    /** 判断是否聚焦 **/
                    if (hasFocus) {
                        /** 判断当前WebView类型。清空/填值 **/
                        if (activity.currentView instanceof SwipeWebView
                                ? activity.x5WebView.getUrl() != null
                                : activity.systemWebView.getUrl() != null) {
                            // The field is cleared only when the active web view has a URL, so
                            // typing can start fresh. On a page with no URL the field is left as
                            // it is.
                            TextView urlField = activity.urlInput;
                            token();
                            trace("", "");
                            //清空
                            urlField.setText("");
                        }

                        /** 失去聚焦 **/
                    } else {
                        String title;
                        // The title comes from the same web view that was checked for a URL on
                        // focus gain.
                        if (activity.currentView instanceof SwipeWebView) {
                            title = activity.x5WebView.getTitle();
                        }
                        else {
                            ///android 网页的标题
                            title = activity.systemWebView.getTitle();
                        }
                        TextView urlField;
                        // Titles over 14 characters are cut down. A 20-character title keeps its
                        // first 14 characters and gains "...", giving 17. Shorter titles, and a
                        // null title, go to setText unchanged.
                        if (title != null && title.length() > 14) {
                            //获取文本输入框
                            urlField = activity.urlInput;
                            StringBuilder shortTitle = new StringBuilder().append(title.subSequence(0, 14));
                            ///填充
                            token();
                            trace("...", "...");
                            title = shortTitle.append("...").toString();
                        } else {
                            urlField = activity.urlInput;
                        }
                        ///输入框填充标题
                        urlField.setText(title);
                        token();
                        // The service name is decoded at runtime, and the keyboard is hidden for
                        // the window of the view that lost focus, with flags 0.
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) activity.getSystemService(TextDecoder.decodeText(decodeText("YsO8xI3HmO6fiMSNWW1IRWk4ZVl4NXpFZzJsdWNIVjBYMjFsZEdodlpNZVl4NXpFZzJISGxNU0zHmO6fiMSNx5zHlMSP")));
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                token();
        }
    }
}
