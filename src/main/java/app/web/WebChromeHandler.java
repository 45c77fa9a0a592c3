/*
 * Routes WebView chrome events into the shared BrowserWebView state and its hosting WebActivity.
 * Progress callbacks hide the progress bar and reveal the web view, and titles go to the activity.
 * Fullscreen video is shown by attaching the page's custom view to the activity's decor view and
 * hidden by removing it, with the view and its callback kept in state between the two calls.
 * Permission requests are posted to the UI thread through TaskRunnable, file choosers hand their
 * callback to the activity's menu, and JavaScript alert and confirm are answered by dialogs whose
 * buttons resolve the JsResult.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.R;
import app.config.AppConfig;
import app.dialog.AlertDialogBuilder;
import app.bus.EventDispatcher;
import app.startup.AppGlobals;
import app.startup.WebActivity;
import app.tasks.TaskRunnable;
import app.webview.AnalyticsEvent;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class WebChromeHandler extends WebChromeClient {
    public static final int TYPE = 0;
    public final BrowserWebView state;

    public WebChromeHandler(BrowserWebView owner) {
        state = owner;
        getKey();
    }

    // Base64-decodes the input, keeps the part after the separator and undoes the escapes;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeText(String encoded) {
        String payload;
        try {
            Looper.getMainLooper();
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            Locale.getDefault();
            String text = new String(data);
            getKey();
            trace("da\u010d", "da\u010d");
            // The marker is used as a regex. A missing marker, or input that Base64.decode
            // rejects, sends control to the catch, which returns the input unchanged.
            String[] parts = text.split("da\u010d");
            Thread.currentThread();
            payload = parts[1];
        } catch (Exception ex) {
            getKey();
            return encoded;
        }
        System.nanoTime();
        getKey();
        TimeUnit.values();
        getKey();
        Collections.emptyList();
        payload = payload.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        getKey();
        trace("\\n", "\\n");
        getKey();
        payload = payload.replace("\\n", "\n");
        TimeUnit.values();
        getKey();
        trace("\\r", "\\r");
        getKey();
        Thread.currentThread();
        payload = payload.replace("\\r", "");
        Calendar.getInstance();
        getKey();
        return payload;
    }

    public static String getKey() {
        return "pihmjwyetg2wpggu1ojy1tb5nmncht08ujpagigrvshcqfq3n";
    }

    public static void trace(String encoded, String fallback) {
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The loading view is inflated once, on first use, and cached in state so later calls
        // return the same view.
        if (state.videoLoadingView == null) {
            state.videoLoadingView = LayoutInflater.from(state.context).inflate(R.layout.ag, null);
        }
        View value = state.videoLoadingView;
        getKey();
        return value;
    }

    @Override
    public void onProgressChanged(WebView view, int value) {
        int progress = state.progress;
        // state.progress is only read here, never updated. Example: state.progress 96 and value 50
        // triggers animateProgress(96, 100, 100), hides the bar, and leaves the web view hidden
        // until value reaches 60.
        if (progress >= 95 && value >= 40) {
            state.animateProgress(progress, 100, 100);
        }
        if (value >= 40 && state.progressBar.getVisibility() == View.VISIBLE) {
            state.progressBar.setVisibility(View.GONE);
        }
        if (value >= 60 && state.webView.getVisibility() != View.VISIBLE) {
            state.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, value);
        getKey();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebActivity webActivity = state.host;
        // host may be null, in which case the title is dropped.
        if (webActivity != null) {
            webActivity.updateTitle(title);
        }
        getKey();
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        getKey();
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String iconUrl, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, iconUrl, precomposed);
        getKey();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The event, the two global flags and the fullscreen switch are all applied before
        // blockCustomView is checked, so they take effect even when the view is refused.
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventDispatcher.getInstance().dispatch(event);
        AppGlobals.mediaDetected = true;
        AppGlobals.customViewShown = true;
        Context context = state.context;
        if (context instanceof WebActivity) {
            ((WebActivity) context).applyFullscreen(true);
        }
        // With blockCustomView the page's view is dismissed at once. Otherwise the web view is
        // hidden, and if a custom view is already showing, the new one is refused and the method
        // returns early.
        if (AppConfig.blockCustomView) {
            callback.onCustomViewHidden();
        } else {
            state.webView.setVisibility(View.GONE);
            if (state.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                getKey();
                return;
            }
            // The view is detached from any current parent first, because addView throws
            // IllegalStateException for a child that already has a parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The view and its callback are kept in state so onHideCustomView can remove that same
            // view and notify that same callback.
            state.customView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(state.customView, layoutParams);
            state.customViewCallback = callback;
        }
        if (AppConfig.showVideoPopup) {
            // Casts context without checking it, so the popup path needs a WebActivity. The popup
            // is anchored to R.id.dm and handed to TimedDismissThread.
            WebActivity activity = (WebActivity) context;
            PopupWindow popupWindow = activity.popupMenu;
            popupWindow.showAsDropDown(activity.findViewById(R.id.dm));
            new TimedDismissThread(popupWindow).start();
        }
        super.onShowCustomView(view, callback);
        getKey();
    }

    @Override
    public void onHideCustomView() {
        // Nothing is undone when blockCustomView is set or when no custom view is stored.
        if (!AppConfig.blockCustomView) {
            if (state.customView == null) {
                getKey();
                return;
            }
            Context context = state.context;
            Activity activity = (Activity) context;
            String orientationMode = AppConfig.screenOrientation;
            getKey();
            // The orientation comes from AppConfig.screenOrientation: a match with the decoded
            // comparison string selects landscape, and any other value selects portrait.
            activity.setRequestedOrientation(
                    !orientationMode.equals(decodeText("7p+IZMSPZGHEjWZhbHNlZGHEjWTHlMSP")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            state.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(state.customView);
            state.customView = null;
            state.customViewCallback.onCustomViewHidden();
            state.webView.setVisibility(View.VISIBLE);
            if (context instanceof WebActivity) {
                ((WebActivity) context).applyFullscreen(AppConfig.fullscreen);
            }
        }
        getKey();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        return super.onCreateWindow(view, isDialog, isUserGesture, message);
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        ((Activity) state.context).runOnUiThread(new TaskRunnable(this, 10, permissionRequest));
        getKey();
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Context context = state.context;
        ((WebActivity) context).systemUploadCallback = valueCallback;
        ((WebActivity) context).showMenu();
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
        try {
            Context context = state.context;
            AlertDialogBuilder dialog = new AlertDialogBuilder(context);
            dialog.title = context.getString(R.string.au);
            dialog.message = message;
            dialog.confirmText = context.getString(R.string.ak);
            // The two listeners carry different codes so each button resolves the JsResult its own
            // way. If building or showing the dialog throws, the result is cancelled so the page's
            // alert() call does not hang.
            dialog.confirmListener = new JsResultListener(jsResult, 1);
            dialog.cancelText = context.getString(R.string.ai);
            dialog.cancelListener = new JsResultListener(jsResult, 0);
            dialog.show();
        } catch (Exception ex) {
            jsResult.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult jsResult) {
        // Unlike onJsAlert, this method has no try block, so a failure while building the dialog
        // propagates.
        Context context = state.context;
        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.title = context.getString(R.string.av);
        dialog.message = message;
        dialog.confirmText = context.getString(R.string.ak);
        dialog.confirmListener = new JsResultListener(jsResult, 3);
        dialog.cancelText = context.getString(R.string.ai);
        dialog.cancelListener = new JsResultListener(jsResult, 2);
        dialog.show();
        return true;
    }
}
