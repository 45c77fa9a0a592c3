package app.core.ui.scan.activity;

import android.os.Handler;

/** An image file to scan for a QR code and the handler that hears the result (101 text, 102 none). */
public final class ScanTask {
    public final String selectedPath;
    public final Handler delegate;

    public ScanTask(String selectedPath, Handler delegate) {
        this.selectedPath = selectedPath;
        this.delegate = delegate;
    }
}
