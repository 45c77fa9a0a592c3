/*
 * Footer button clicks that act on every job in the shared download registry: kind 2 pauses them
 * all and swaps which button is enabled, and any other kind cancels them and hides the footer.
 */
package app.dialog;

import android.view.View;

import app.jobs.ConfigRegistry;
import app.jobs.Job;
import app.startup.WebActivity;

/** The download footer's other buttons: kind 2 pauses the running download, kind 1 cancels it. */
public final class ActionClickListener implements View.OnClickListener {
    public final WebActivity activity;
    public final int kind;

    public ActionClickListener(WebActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2:
                // The jobs list is copy-on-write, so this loop walks a snapshot, and runners that
                // remove their own job meanwhile do not disturb it.
                for (Job job : ConfigRegistry.instance.jobs) {
                    job.pause();
                }
                activity.firstButton.setEnabled(true);
                activity.secondButton.setEnabled(false);
                return;
            default:
                // Any kind other than 2 lands here; cancel also marks each job discarded, so its
                // runner deletes the partial file instead of keeping it.
                for (Job job : ConfigRegistry.instance.jobs) {
                    job.cancel();
                }
                activity.footerView.setVisibility(View.GONE);
        }
    }
}
