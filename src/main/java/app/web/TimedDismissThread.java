/*
 * Sleeps 3000 ms on its own thread, then posts popup.dismiss to the main looper, because the popup
 * must be touched on the UI thread.
 */
package app.web;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/** Dismisses a popup on the UI thread after a while. */
final class TimedDismissThread extends Thread {
    public static final long DELAY_MS = 3000;
    public final PopupWindow popup;

    TimedDismissThread(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY_MS);
        } catch (InterruptedException e) {
            // An interrupt during the wait cancels the dismissal.
            return;
        }
        new Handler(Looper.getMainLooper()).post(popup::dismiss);
    }
}
