package app.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** Answers a system web view's JS dialog: kinds 1 and 3 confirm it, 0 and 2 cancel it. */
final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    JsResultListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1:
            case 3:
                result.confirm();
                return;
            default:
                result.cancel();
        }
    }
}
