package app.web.view;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/** The X5 engine's web view. */
public class SwipeWebView extends WebView {

    public SwipeWebView(Context context) {
        super(context);
    }
}
