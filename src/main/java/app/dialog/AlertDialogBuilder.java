/*
 * The caller fills the fields, then calls show, which builds a platform AlertDialog with a
 * positive and a negative button and displays it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Collects a dialog's title, message and two buttons, then shows it. */
public final class AlertDialogBuilder {
    public final Context context;
    public String title;
    public String message;
    public String confirmText;
    public DialogInterface.OnClickListener confirmListener;
    public String cancelText;
    public DialogInterface.OnClickListener cancelListener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Reads the fields as they stand at call time, so set them first; any field left unset is
     * passed on as null.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, confirmListener)
                .setNegativeButton(cancelText, cancelListener)
                .show();
    }
}
