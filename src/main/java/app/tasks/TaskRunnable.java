/*
 * A run executes only the branch for its kind and then returns. target and payload are cast per
 * kind, so a pair that doesn't match its kind throws ClassCastException. Case 12 does blocking
 * I/O, and the image menus start it on a new thread. It then hands decoding to ScanTask with a
 * main-thread handler, so results reach ScanListener on the UI thread.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.activity.IdTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.config.AppConfig;
import app.core.ui.scan.activity.ScanTask;
import app.data.DataHelper;
import app.startup.WebActivity;
import base.ActivityHolder;
import dialog.ScanListener;
import fileutil.FileHelper;

/**
 * Work selected by kind: 10 and 11 grant a page's permission request (system, X5), 12 fetches an
 * image into the cache and scans it for a QR code, 13 toasts a message, 14 tells that a scan failed.
 */
public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object payload;

    public TaskRunnable(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                android.webkit.PermissionRequest request = (android.webkit.PermissionRequest) payload;
                // Grants every resource the page asked for, without asking the user.
                request.grant(request.getResources());
                return;
            }
            case 11: {
                com.tencent.smtt.export.external.interfaces.PermissionRequest request =
                        (com.tencent.smtt.export.external.interfaces.PermissionRequest) payload;
                request.grant(request.getResources());
                return;
            }
            case 12: {
                Activity activity = ((ActivityHolder) target).activity;
                String url = (String) payload;
                // Always the same cache file, so each scan overwrites the previous image.
                File file = new File(activity.getCacheDir(), "scan");
                try {
                    if (url.startsWith("data:")) {
                        // A data: URL's text after the first comma goes to AppConfig.saveData; for
                        // example, "data:image/png;base64,AAAA" passes "AAAA". With no comma,
                        // indexOf gives -1 and the whole URL is passed.
                        AppConfig.saveData(url.substring(url.indexOf(',') + 1), file.getPath());
                    } else {
                        // Other URLs are streamed through DataHelper, and try-with-resources
                        // closes the stream. A false copy result becomes an IOException so that it
                        // takes the same failure path.
                        try (InputStream in = new DataHelper(url).openInputStream()) {
                            if (!FileHelper.copyToFile(file, in)) {
                                throw new IOException(url);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure posts IdTask 10 with this task to the UI thread and skips the
                    // scan.
                    activity.runOnUiThread(new IdTask(10, this));
                    return;
                }
                // This cast requires the holder's activity to be a WebActivity; the handler
                // delivers ScanTask's messages to ScanListener on the main looper.
                Handler delegate = new Handler(Looper.getMainLooper(), new ScanListener((WebActivity) activity));
                // run is called directly, so the IdTask starts on this same worker thread.
                new IdTask(12, new ScanTask(file.getPath(), delegate)).run();
                return;
            }
            case 13:
                Toast.makeText((Context) target, (String) payload, Toast.LENGTH_LONG).show();
                return;
            default:
                // Every other kind, including 14 from ScanListener, runs IdTask 11 with this task.
                new IdTask(11, this).run();
        }
    }
}
