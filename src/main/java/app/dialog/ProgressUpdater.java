/*
 * Receives callbacks on a Job's worker thread and moves each visible change onto WebActivity's UI
 * thread through runOnUiThread.
 */
package app.dialog;

import android.widget.Button;

import androidx.activity.IdTask;

import app.startup.WebActivity;
import app.tasks.ActionClickListener;
import app.webview.AppHelper;

/** Shows a download's progress on the footer's first button and its end or failure. */
public final class ProgressUpdater {
    public final ActionClickListener holder;

    public ProgressUpdater(ActionClickListener holder) {
        this.holder = holder;
    }

    public void onProgress(long done, long total) {
        WebActivity activity = (WebActivity) holder.host;
        // With a known total the text is a percentage, e.g. 250 of 1000 bytes gives "25%"; a total
        // of -1 (no Content-Length) shows the raw byte count.
        String text = total > 0 ? (done * 100 / total) + "%" : String.valueOf(done);
        activity.runOnUiThread(() -> ((Button) activity.firstButton).setText(text));
    }

    /**
     * IdTask case 7 hides the host's footer view.
     */
    public void onComplete() {
        ((WebActivity) holder.host).runOnUiThread(new IdTask(7, this));
    }

    public void onError(Exception error) {
        WebActivity activity = (WebActivity) holder.host;
        // The error text is shown first, then the first button is enabled again on the UI thread.
        AppHelper.showMessage(activity, error.toString());
        activity.runOnUiThread(() -> activity.firstButton.setEnabled(true));
    }
}
