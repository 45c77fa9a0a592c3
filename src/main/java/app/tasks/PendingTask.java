package app.tasks;

import android.content.Context;

import app.data.DataHelper;
import app.webview.AppHelper;

/** Kind 8: shows the download footer for a URL that the page offers (owner: the activity's DataHelper). */
public final class PendingTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final String url;

    public PendingTask(Object owner, int kind, String url) {
        this.owner = owner;
        this.kind = kind;
        this.url = url;
    }

    @Override
    public void run() {
        AppHelper.setupButtons((Context) ((DataHelper) owner).target, url);
    }
}
