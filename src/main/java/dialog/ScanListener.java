package dialog;

import android.os.Handler;
import android.os.Message;

import app.startup.WebActivity;
import app.tasks.TaskRunnable;

/** Hears a scan's result: loads a decoded text (101), tells that none was found (102). */
public final class ScanListener implements Handler.Callback {
    public final WebActivity owner;

    public ScanListener(WebActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 101) {
            owner.loadUrl((String) message.obj);
        } else {
            new TaskRunnable(this, 14, null).run();
        }
        return true;
    }
}
