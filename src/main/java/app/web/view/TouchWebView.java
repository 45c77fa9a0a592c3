package app.web.view;

import android.content.Context;
import android.webkit.WebView;

/** The system engine's web view. */
public class TouchWebView extends WebView {

    public TouchWebView(Context context) {
        super(context);
    }
}
