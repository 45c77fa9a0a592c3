/*
 * onCreate stores the application context and a fresh DownloadRegistry in shared fields, finds the
 * layout's views, and builds one engine view with its setup helper and listeners. It then adds
 * that view to the web_frame container and loads AppConfig.startUrl. Only the engine that
 * AppConfig.x5Engine picks gets its field set, and loadUrl, the back and forward buttons and
 * updateNavButtons all test x5WebView != null to choose between X5 and the system view. Uploads go
 * out through showMenu's file picker and come back in onActivityResult, which answers the stored
 * upload callbacks. Static helpers test URL schemes and hand URLs to other apps.
 */
package app.startup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import java.net.URISyntaxException;

import app.R;
import app.config.AppConfig;
import app.data.DataHelper;
import app.dialog.EnterKeyListener;
import app.dialog.ViewTaskHelper;
import app.dialog.WebViewHandler;
import app.jobs.DownloadRegistry;
import app.jobs.ConfigRegistry;
import app.tasks.FocusChangeHandler;
import app.web.BrowserWebView;
import app.web.WebViewSetup;
import app.web.view.SwipeWebView;
import app.web.view.TouchWebView;
import app.webview.ImageLongClickListener;
import app.webview.LinkLongClickListener;

/** The main screen: an address field over a web page in the engine that AppConfig picks. */
public class WebActivity extends Activity {
    /**
     * Request code of showMenu's picker; onActivityResult drops any result that carries another
     * code.
     */
    public static final int PICK_FILE = 1;

    public Activity activity;
    public Context context;
    public EditText urlInput;
    public ProgressBar progressBar;
    public View currentView;
    /**
     * onCreate assigns only one of these two; the code below reads a non-null x5WebView as X5
     * being active and otherwise uses systemWebView.
     */
    public com.tencent.smtt.sdk.WebView x5WebView;
    public android.webkit.WebView systemWebView;
    public WebViewSetup x5Setup;
    public BrowserWebView systemSetup;
    public View backButton;
    public View forwardButton;
    public View footerView;
    public View firstButton;
    public View secondButton;
    public View thirdButton;
    public PopupWindow popupMenu;
    public Handler delayedHandler;
    /**
     * Pending file-chooser callbacks: the first and third take a Uri array and the second a single
     * Uri. Each is answered once and then cleared.
     */
    public com.tencent.smtt.sdk.ValueCallback uploadCallbackArray;
    public com.tencent.smtt.sdk.ValueCallback uploadCallback;
    public android.webkit.ValueCallback<Uri[]> systemUploadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, goes into the static fields so that they
        // don't keep this activity alive.
        AppGlobals.context = getApplicationContext();
        downloader.ContextHolder.context = getApplicationContext();
        // Every onCreate replaces the shared registry with a new DownloadRegistry.
        ConfigRegistry.instance = new DownloadRegistry();
        activity = this;
        context = this;
        setContentView(R.layout.main);
        urlInput = findViewById(R.id.url);
        progressBar = findViewById(R.id.progress);
        backButton = findViewById(R.id.back);
        forwardButton = findViewById(R.id.forward);
        footerView = findViewById(R.id.footer);
        firstButton = findViewById(R.id.first);
        secondButton = findViewById(R.id.second);
        thirdButton = findViewById(R.id.third);
        popupMenu = new PopupWindow(new ProgressBar(this), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The callback runs on the main thread. Message 0 hides the progress bar if it is still
        // visible, and every message is reported as handled.
        delayedHandler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 0 && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            return true;
        });

        // The engine choice; each branch sets only its own view and setup fields, so the other
        // pair stays null.
        if (AppConfig.x5Engine) {
            SwipeWebView view = new SwipeWebView(this);
            x5WebView = view;
            currentView = view;
            x5Setup = new WebViewSetup(this, view, progressBar, this);
            // With AppConfig.appSite set, the client is replaced after the setup helper is built,
            // by one made with id 0 and this activity.
            if (AppConfig.appSite) {
                view.setWebViewClient(new ViewTaskHelper(0, this));
                view.setDrawingCacheEnabled(true);
            }
            view.setOnLongClickListener(new ImageLongClickListener(this, view));
            view.setDownloadListener(new DataHelper(this));
        } else {
            TouchWebView view = new TouchWebView(this);
            systemWebView = view;
            currentView = view;
            systemSetup = new BrowserWebView(this, view, progressBar, this);
            if (AppConfig.appSite) {
                view.setWebViewClient(new WebViewHandler(0, this));
            }
            view.setOnLongClickListener(new LinkLongClickListener(this, view));
        }
        ((FrameLayout) findViewById(R.id.web_frame)).addView(currentView);
        urlInput.setOnKeyListener(new EnterKeyListener(this));
        urlInput.setOnFocusChangeListener(new FocusChangeHandler(this, 1));
        // Back and forward use the same null test to reach the active engine.
        backButton.setOnClickListener(v -> {
            if (x5WebView != null) {
                x5WebView.goBack();
            } else {
                systemWebView.goBack();
            }
        });
        forwardButton.setOnClickListener(v -> {
            if (x5WebView != null) {
                x5WebView.goForward();
            } else {
                systemWebView.goForward();
            }
        });
        // Loaded last, once the engine view is attached and every listener is set.
        loadUrl(AppConfig.startUrl);
    }

    /** Loads text into the current engine; text without a scheme gets http://. */
    public void loadUrl(String text) {
        String url = text.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:\\D.*") ? text : "http://" + text;
        if (x5WebView != null) {
            x5WebView.loadUrl(url);
        } else {
            systemWebView.loadUrl(url);
        }
    }

    public static boolean isAllowedScheme(WebActivity activity, String url) {
        return url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:");
    }

    public static void openWithBrowser(Activity activity, String url) {
        // Sends ACTION_VIEW for the URL; startActivity throws ActivityNotFoundException when no
        // app can take it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Hands a URL of another scheme to the app that takes it; an intent: URL is parsed as one. */
    public static void openIntentUrl(WebActivity activity, String url) {
        Intent intent;
        try {
            // intent: URLs are parsed with URI_INTENT_SCHEME; a malformed one ends the method
            // without starting anything.
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            return;
        }
        activity.startActivity(intent);
    }

    public void updateNavButtons() {
        boolean back = x5WebView != null ? x5WebView.canGoBack() : systemWebView.canGoBack();
        boolean forward = x5WebView != null ? x5WebView.canGoForward() : systemWebView.canGoForward();
        backButton.setEnabled(back);
        forwardButton.setEnabled(forward);
    }

    public void onUrlSubmitted(String text) {
        urlInput.setText(text);
    }

    public void updateTitle(String title) {
        setTitle(title);
    }

    public void applyFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Opens a file picker for the page's upload. */
    public void showMenu() {
        // Asks for any one openable file of any type; the answer returns to onActivityResult under
        // request code PICK_FILE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_FILE) {
            return;
        }
        // A cancelled pick or missing data gives null in both forms, and every stored callback is
        // still answered; a picked uri u becomes the array {u}.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        Uri[] uris = uri == null ? null : new Uri[] {uri};
        // Each callback is cleared after it is answered, so a later result cannot reach it.
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(uris);
            uploadCallbackArray = null;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        }
        if (systemUploadCallback != null) {
            systemUploadCallback.onReceiveValue(uris);
            systemUploadCallback = null;
        }
    }

    /** True when external storage may be written; otherwise asks for it. */
    public boolean checkStoragePermission() {
        // When the permission is not granted, asks with request code 2 and returns false at once;
        // the user's answer arrives later through the activity's permission callback.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        return false;
    }
}
