/*
 * Runs the chosen action on the URL of the X5 hit-test result, then dismisses the dialog for every
 * choice. Saving sends data: URLs to DownloadTask and other URLs to AppHelper.setupButtons.
 * Scanning starts TaskRunnable kind 12 on a new thread, because that task downloads the image.
 */
package app.webview;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import app.startup.WebActivity;
import app.tasks.TaskRunnable;
import app.web.DownloadTask;
import base.ActivityHolder;

/** The long-press menu on an X5 page's image: 0 save, 1 open with the browser, 2 scan its QR code, 3 close. */
final class ImageChoiceListener implements DialogInterface.OnClickListener {
    public final ImageLongClickListener owner;
    public final WebView.HitTestResult result;

    ImageChoiceListener(ImageLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = owner.activity;
        // For an image hit, the extra holds the image URL that every case below uses.
        String url = result.getExtra();
        switch (which) {
            case 0:
                if (url.startsWith("data:")) {
                    new DownloadTask(activity, "", url, 0).run();
                } else {
                    AppHelper.setupButtons(activity, url);
                }
                break;
            case 1:
                WebActivity.openWithBrowser(activity, url);
                break;
            case 2:
                // The holder lets TaskRunnable take the activity as its target.
                new Thread(new TaskRunnable(new ActivityHolder(activity), 12, url)).start();
                break;
            // Choice 3, like any other index, only dismisses the dialog.
            default:
                break;
        }
        dialog.dismiss();
    }
}
