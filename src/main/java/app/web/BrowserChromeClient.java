/*
 * Handles page-level browser events for one WebViewSetup: load progress, titles, JavaScript alert
 * and confirm dialogs, geolocation and permission requests, file choosers and full-screen video.
 * Every handler reads or writes state kept on the shared WebViewSetup (context, webView,
 * progressBar, loadState, customView, cViewCallback, placeholderView), so that object is what ties
 * this client to the rest of the browser. Dialogs are built with AlertDialogBuilder, and their
 * click listeners receive the pending JsResult or geolocation callback. Full-screen video is
 * entered in onShowCustomView and left in onHideCustomView. The two must pair up, because the
 * second removes what the first added to the window's decor view.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.dialog.AlertDialogBuilder;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.R;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import app.bus.EventDispatcher;
import app.config.AppConfig;
import app.webview.AnalyticsEvent;
import app.startup.AppGlobals;
import app.startup.TextDecoder;
import app.startup.WebActivity;
import app.tasks.TaskRunnable;

public final class BrowserChromeClient extends WebChromeClient {

    /**
     * Shared browser state. This client stores the full-screen view, its callback and the loading
     * placeholder here rather than in fields of its own.
     */
    public final WebViewSetup browser;

    public BrowserChromeClient(WebViewSetup webViewSetup) {
        super();
        this.browser = webViewSetup;
        emptyString();
    }

    /**
     * Discards both arguments, so every call to it has no effect.
     */
    public static void noopLog(String s, String s2) {
    }

    /**
     * Decodes a Base64 string and returns the part after the first separator,
     * with escapes restored. Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeSegment(final String encoded) {
        String segment;
        try {
            TimeUnit.values();
            // Base64.decode throws IllegalArgumentException on malformed input, and the catch
            // below turns that into returning the input unchanged.
            final byte[] decode = Base64.decode(encoded, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            final String s = new String(decode);
            emptyString();
            noopLog("", "");
            final String[] split = s.split("");
            SystemClock.elapsedRealtime();
            // An ArrayIndexOutOfBoundsException here also ends in the catch, which returns the
            // argument as given.
            segment = split[1];
        } catch (Exception cause) {
            emptyString();
            return encoded;
        }
        emptyString();
        noopLog("\\'", "\\'");
        emptyString();
        SystemClock.elapsedRealtime();
        // Escape handling runs only on a segment that was extracted successfully, starting by
        // turning backslash-quote into a plain quote.
        final String s3 = segment.replace("\\'", "'");
        emptyString();
        Thread.currentThread();
        emptyString();
        Looper.getMainLooper();
        final String s4 = s3.replace("", "\n");
        VelocityTracker.obtain();
        emptyString();
        noopLog("", "");
        emptyString();
        Looper.getMainLooper();
        final String s5 = s4.replace("", "");
        System.nanoTime();
        emptyString();
        return s5;
    }

    /**
     * Always returns the empty string, and every call site in these files ignores the result.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Inflates the placeholder only once and caches it on browser, so later calls during video
     * loading reuse the same view.
     */
    @Override
    public View getVideoLoadingProgressView() {
        if (browser.placeholderView == null) {
            this.browser.placeholderView = LayoutInflater.from(this.browser.context).inflate(R.layout.ag, null);
        }
        emptyString();
        return this.browser.placeholderView;
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, message);
    }

    /**
     * Asks the user for location access with a dialog that names the current page's host. The
     * confirm listener is a PermissionCallback built with this client, the callback and the
     * origin.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback geolocationPermissionsCallback) {
        final WebViewSetup webViewSetup = this.browser;
        emptyString();
        Thread.yield();
        final String decodeText = TextDecoder.decodeText(decodeSegment(""));
        try {
            final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(webViewSetup.context);
            alertDialogBuilder.title = webViewSetup.context.getString(R.string.au);
            // new URL throws MalformedURLException when getUrl() returns null or an unparseable
            // address. That skips the dialog entirely through the empty catch below.
            StringBuilder builder = new StringBuilder(decodeText).append(new URL(webViewSetup.webView.getUrl()).getHost());
            emptyString();
            System.currentTimeMillis();
            alertDialogBuilder.message = builder.append(TextDecoder.decodeText(decodeSegment(""))).toString();
            emptyString();
            noopLog("", "");
            String confirmText = TextDecoder.decodeText(decodeSegment(""));
            PermissionCallback permissionCallback = new PermissionCallback(this, geolocationPermissionsCallback, origin);
            alertDialogBuilder.confirmText = confirmText;
            alertDialogBuilder.confirmListener = permissionCallback;
            emptyString();
            SystemClock.elapsedRealtime();
            String cancelText = TextDecoder.decodeText(decodeSegment(""));
            DialogClickListener dialogClickListener = new DialogClickListener(0, this);
            alertDialogBuilder.cancelText = cancelText;
            alertDialogBuilder.cancelListener = dialogClickListener;
            alertDialogBuilder.show();
        } catch (Exception ex) {
        }
        // The base handler runs whether or not the dialog was shown, including after an exception
        // was swallowed above.
        super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
        emptyString();
    }

    @Override
    public void onHideCustomView() {
        // When custom views are blocked, onShowCustomView never added one, so there is nothing to
        // tear down here.
        if (!AppConfig.blockCustomView) {
            // Guards against a hide with no matching show, and against a second hide after
            // customView was already cleared.
            if (this.browser.customView == null) {
                emptyString();
                return;
            }
            Activity activity = (Activity) this.browser.context;
            String string = AppConfig.screenOrientation;
            emptyString();
            noopLog("", "");
            // Orientation is restored from AppConfig.screenOrientation: landscape when it equals
            // the decoded value, portrait otherwise.
            activity.setRequestedOrientation(!string.equals(decodeSegment("")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Order: the view is hidden, detached and the field cleared before the callback is
            // told. Only then is the page shown again, which reverses onShowCustomView.
            this.browser.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) this.browser.context).getWindow().getDecorView()).removeView(this.browser.customView);
            this.browser.customView = null;
            this.browser.cViewCallback.onCustomViewHidden();
            this.browser.webView.setVisibility(View.VISIBLE);
            // Only a WebActivity host gets its configured full-screen setting back; any other
            // context skips this step.
            if (this.browser.context instanceof WebActivity) {
                ((WebActivity) this.browser.context).applyFullscreen(AppConfig.fullscreen);
            }
        }
        emptyString();
    }

    /**
     * Both buttons get the same JsResult and a distinct JsResultClickListener code: 1 for confirm,
     * 0 for cancel.
     */
    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        try {
            WebViewSetup webViewSetup = this.browser;
            Context context = webViewSetup.context;
            try {
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
                alertDialogBuilder.title = context.getString(R.string.au);
                alertDialogBuilder.message = message;
                alertDialogBuilder.confirmText = context.getString(R.string.ak);
                alertDialogBuilder.confirmListener = new JsResultClickListener(jsResult, 1);
                alertDialogBuilder.cancelText = context.getString(R.string.ai);
                alertDialogBuilder.cancelListener = new JsResultClickListener(jsResult, 0);
                alertDialogBuilder.show();
            } catch (Exception ex) {
                // If the dialog cannot be built or shown, the result is cancelled so the page's
                // script is not left waiting on the alert.
                jsResult.cancel();
            }
        } catch (Exception ex) {
        }
        // Returning true tells the WebView that the dialog is handled here, so its own default
        // alert is not shown.
        return true;
    }

    /**
     * Same dialog layout as onJsAlert, but with a different title and listener codes 3 for confirm
     * and 2 for cancel.
     */
    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        WebViewSetup webViewSetup = this.browser;
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(webViewSetup.context);
        Context context = webViewSetup.context;
        alertDialogBuilder.title = context.getString(R.string.av);
        alertDialogBuilder.message = message;
        alertDialogBuilder.confirmText = context.getString(R.string.ak);
        alertDialogBuilder.confirmListener = new JsResultClickListener(jsResult, 3);
        alertDialogBuilder.cancelText = context.getString(R.string.ai);
        alertDialogBuilder.cancelListener = new JsResultClickListener(jsResult, 2);
        alertDialogBuilder.show();
        return true;
    }

    /**
     * Handling is posted to the activity's UI thread as TaskRunnable code 11 carrying the request.
     * The cast requires the context to be an Activity.
     */
    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        ((Activity) this.browser.context).runOnUiThread(new TaskRunnable(this, 11, permissionRequest));
        emptyString();
    }

    /**
     * Thresholds: if loadState is already 95 or more and progress reaches 40, animateProgress runs
     * from loadState to 100 with duration 100. At 40 the bar is hidden, and at 60 the page is made
     * visible. Example: loadState 97 and newProgress 45 animate 97 to 100 and hide the bar, while
     * the web view's visibility is left alone.
     */
    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (this.browser.loadState >= 95 && newProgress >= 40) {
            this.browser.animateProgress(this.browser.loadState, 100, 100);
        }
        if (newProgress >= 40 && this.browser.progressBar.getVisibility() == View.VISIBLE) {
            this.browser.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && this.browser.webView.getVisibility() != View.VISIBLE) {
            this.browser.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        emptyString();
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        emptyString();
    }

    /**
     * Forwards the title to the host activity when one is set; a null host just skips the update.
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        WebActivity activity = this.browser.host;
        if (activity != null) {
            activity.updateTitle(title);
        }
        emptyString();
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        emptyString();
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // Every show dispatches this analytics event and sets both global flags, even when the
        // view is then refused.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(332341);
        EventDispatcher.getInstance().dispatch(analyticsEvent);
        AppGlobals.mediaDetected = true;
        AppGlobals.customViewShown = true;
        if (this.browser.context instanceof WebActivity) {
            ((WebActivity) this.browser.context).applyFullscreen(true);
        }
        // When blocked, the callback is told at once that the view is hidden, and the page's
        // visibility is not changed.
        if (AppConfig.blockCustomView) {
            customViewCallback.onCustomViewHidden();
        } else {
            this.browser.webView.setVisibility(View.GONE);
            // A view already showing means this is a second show. The new view is dismissed
            // through its callback, the existing one is kept, and the popup step below is skipped.
            if (this.browser.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                emptyString();
                return;
            }
            // A View can have only one parent, so it is detached first; otherwise addView throws
            // IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.browser.customView = view;
            ((ViewGroup) ((Activity) this.browser.context).getWindow().getDecorView()).addView(this.browser.customView, params);
            // The callback is kept so that onHideCustomView can notify it later.
            this.browser.cViewCallback = customViewCallback;
        }
        // This cast assumes a WebActivity context without the instanceof check used above. The
        // popup is shown under view dm and handed to a TimedDismissThread, which is then started.
        if (AppConfig.showVideoPopup) {
            WebActivity webActivity = (WebActivity) this.browser.context;
            PopupWindow popupWindow = webActivity.popupMenu;
            popupWindow.showAsDropDown(webActivity.findViewById(R.id.dm));
            new TimedDismissThread(popupWindow).start();
        }
        super.onShowCustomView(view, customViewCallback);
        emptyString();
    }

    /**
     * Stores the callback on the activity and opens its menu. Returning true claims the request,
     * so the WebView waits for that callback to be invoked.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
        ((WebActivity) this.browser.context).uploadCallbackArray = valueCallback;
        ((WebActivity) this.browser.context).showMenu();
        return true;
    }

    /**
     * Legacy file-chooser entry point. It stores its callback in uploadCallback, a separate field
     * from the uploadCallbackArray used above.
     */
    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        ((WebActivity) this.browser.context).uploadCallback = valueCallback;
        ((WebActivity) this.browser.context).showMenu();
        emptyString();
    }
}
