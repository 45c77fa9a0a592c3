/*
 * Ignores the which argument: the kind fixed at construction alone decides whether a click
 * confirms or cancels the X5 JsResult.
 */
package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/** Answers an X5 page's JS dialog: kinds 1 and 3 confirm it, 0 and 2 cancel it. */
final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    JsResultClickListener(JsResult result, int kind) {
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
            // Every kind other than 1 and 3, not only 0 and 2, cancels.
            default:
                result.cancel();
        }
    }
}
