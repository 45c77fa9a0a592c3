package app.web;

import android.content.DialogInterface;

/** Kind 0: closes the dialog (the geolocation prompt's cancel button). */
final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    DialogClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
