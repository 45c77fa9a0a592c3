/*
 * Holds one integer selector and one payload object, and on each run casts the payload to the type
 * that selector expects and does one short job on it: a UI update, a lifecycle step, a timed wait,
 * or a QR decode. Both fields are fixed at construction, so one instance can be posted and run
 * again; the auto-scroll branch reposts itself every animation frame until scrolling ends.
 * decodeText is the static helper that run uses to turn its encoded strings into text, which it
 * then passes through TextDecoder. Any id outside 0 to 11 runs a QR-code scan of an image file and
 * reports the outcome as a Message.
 */
package androidx.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.startup.TextDecoder;
import app.startup.WebActivity;
import app.core.ui.scan.activity.ScanTask;

import base.ActivityHolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.dialog.ProgressUpdater;
import app.dialog.PullRefreshHolder;
import dialog.ScanListener;

import graphics.AnimatedDrawable;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import luminance.BitmapSource;

import pool.FrameTimer;

import app.R;

import app.support.AutoScroller;
import app.support.ScrollerState;
import app.support.ViewOffsetHelper;

import app.util.ToastHelper;

import viewcompat.ViewPostHelper;

import app.tasks.MenuPresenter;
import widget.StateDrawable;
import app.tasks.TaskRunnable;

import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public final class IdTask implements Runnable {
    /**
     * The object run works on; its runtime type must match the cast in the branch chosen by
     * taskId, or run throws ClassCastException.
     */
    public final Object payload;
    /**
     * Ids 0 through 11 each have their own case in run, and every other value, negatives included,
     * falls to the QR scan in the default branch.
     */
    public final int taskId;

    public IdTask(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
        marker();
    }

    // Base64-decodes the text, keeps the part after the separator and unescapes quotes and line breaks.
    // Returns the input unchanged when it cannot be decoded.
    public static String decodeText(String str) {
        String str2;
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into
            // returning the caller's string unchanged.
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            Runtime.getRuntime();
            // The String(byte[]) constructor uses the platform default charset, which is UTF-8 on
            // Android.
            String str3 = new String(bytes);
            marker();
            System.nanoTime();
            // Index 1 is the text between the first and second separator, so anything after a
            // second separator is dropped; with no separator the split has one element, and the
            // resulting ArrayIndexOutOfBoundsException is caught as well.
            str2 = str3.split("\u00fa\u01d8\u010b")[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        TimeUnit.values();
        marker();
        noOp("\\'", "\\'");
        marker();
        // The escapes are undone in order: backslash-quote becomes a quote, backslash-n becomes a
        // newline, and backslash-r is removed, so a\'b\nc\r written with literal backslashes
        // becomes a'b, a newline, then c.
        String str4 = str2.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        marker();
        noOp("\\n", "\\n");
        marker();
        System.currentTimeMillis();
        String str5 = str4.replace("\\n", "\n");
        SystemClock.uptimeMillis();
        marker();
        noOp("\\r", "\\r");
        marker();
        ViewConfiguration.getLongPressTimeout();
        String str6 = str5.replace("\\r", "");
        ViewConfiguration.getPressedStateDuration();
        marker();
        return str6;
    }

    public static String marker() {
        return "lacleurjuesa";
    }

    // Does nothing.
    public static void noOp(String obf, String raw) {
    }

    // Runs the work selected by the task id given at construction.
    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                try {
                    BackActionHolder.perform((BackActionHolder) this.payload);
                } catch (IllegalStateException e) {
                    String message = e.getMessage();
                    marker();
                    // TextUtils.equals treats a null message as different from the decoded text,
                    // so only an exception carrying exactly that message is swallowed and every
                    // other one, null included, propagates.
                    if (!TextUtils.equals(message, TextDecoder.decodeText(decodeText("x5bDusSNw7rHmMSLeGF2RHZNU0h4NWpIbk1TRFEyRnVJRzV2ZENCd1pYSm1iM0p0SUhSb2FYTWdZV04wYVc5dUlHRm1kR1Z5SUc5dVUyRjJaVWx1YzNSaGJtTmxVM1JoZEdYSG1NZWN4SU5oeDVURWh3PT3DuseYxIvDuWbEjw==")))) {
                        throw e;
                    }
                }
                marker();
                return;
            case 1:
                AnimatedDrawable animatedDrawable = (AnimatedDrawable) this.payload;
                // invalidateSelf follows animate(true) so the drawable is redrawn with its new
                // animation state.
                animatedDrawable.animate(true);
                animatedDrawable.invalidateSelf();
                marker();
                return;
            case 2:
                StateDrawable stateDrawable = (StateDrawable) this.payload;
                // Clearing hoverRunnable before drawableStateChanged means the state refresh runs
                // with no hover task recorded.
                stateDrawable.hoverRunnable = null;
                stateDrawable.drawableStateChanged();
                marker();
                return;
            case 3:
                ActionMenuView menuView = ((Toolbar) this.payload).mMenuView;
                // Either the menu view or its presenter may be absent; the overflow menu is shown
                // only when both exist, and otherwise the task does nothing.
                if (menuView != null) {
                    MenuPresenter presenter = menuView.mPresenter;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                }
                marker();
                return;
            case 4:
                AutoScroller autoScroller = (AutoScroller) this.payload;
                if (autoScroller.running) {
                    // A pending reset restarts the ramp: start and last-step times become now, and
                    // a stopTime of -1 marks that no stop has been requested.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        ScrollerState scrollerState = autoScroller.scroller;
                        long startTime = scrollerState.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scrollerState.stopTime = -1L;
                        scrollerState.deltaTime = startTime;
                        scrollerState.stopValue = 0.5f;
                    }
                    ScrollerState scrollerState2 = autoScroller.scroller;
                    // Scrolling counts as finished only after a stop was requested and its
                    // ramp-down has elapsed; with stopTime 1000 and rampDownDuration 500 it ends
                    // once the clock passes 1500.
                    boolean finished = scrollerState2.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scrollerState2.stopTime + scrollerState2.rampDownDuration;
                    if (!finished && autoScroller.shouldAnimate()) {
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // The cancel is sent to the target once, so the target drops the
                            // touch it was handling.
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            autoScroller.target.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // A deltaTime of zero means the reset above never stamped a start time, so
                        // no elapsed time can be measured and the task fails instead.
                        if (scrollerState2.deltaTime == 0L) {
                            marker();
                            Thread.currentThread();
                            String errorMessage = TextDecoder.decodeText(decodeText("x5ZmxIvDuseYxItZMlhFaGNlWXg1ekVnME5oYm01dmRDQmpiMjF3ZFhSbElITmpjbTlzYkNCa1pXeDBZU0JpWldadmNtVWdZMkZzYkdsdVp5QnpkR0Z5ZENncHg1akhuTVNEWTJMRWhRPT3DuseYxItmx5rEjQ=="));
                            throw new RuntimeException(errorMessage);
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = scrollerState2.valueAt(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - scrollerState2.deltaTime;
                        scrollerState2.deltaTime = currentAnimationTimeMillis;
                        // The factor 4v - 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v = 0.5;
                        // with 16 ms elapsed, v = 0.5 and velocityY 2 the list scrolls 32 pixels,
                        // and the int cast truncates toward zero.
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scrollerState2.velocityY);
                        ViewOffsetHelper.scrollBy(autoScroller.listTarget, delta);
                        View view = autoScroller.target;
                        // Reposting this same instance makes the scroll continue frame by frame
                        // until the finished test or shouldAnimate stops it, at which point
                        // running is cleared.
                        ViewPostHelper.postOnAnimation(view, this);
                    } else {
                        autoScroller.running = false;
                    }
                }
                marker();
                return;
            case 5:
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.payload;
                // ON_PAUSE is dispatched only when no component is resumed, and ON_STOP
                // additionally needs a pause to have been sent, so stop never precedes pause.
                if (owner.mResumedCounter == 0) {
                    owner.mPauseSent = true;
                    owner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.mStartedCounter == 0 && owner.mPauseSent) {
                    owner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.mStopSent = true;
                }
                marker();
                return;
            case 6:
                while (true) {
                    // The loop ends only when the timer reports -1; a wait of zero re-queries at
                    // once, and a positive wait blocks on the timer's monitor.
                    long waitNanos = ((FrameTimer) this.payload).nextWaitNanos(System.nanoTime());
                    if (waitNanos == -1L) {
                        marker();
                        return;
                    }
                    if (waitNanos > 0L) {
                        // Object.wait takes milliseconds plus a nanosecond remainder, so 2,500,000
                        // ns becomes 2 ms and 500,000 ns; holding the monitor is required to call
                        // wait.
                        long waitMillis = waitNanos / 1000000L;
                        long remainingNanos = waitNanos - 1000000L * waitMillis;
                        FrameTimer frameTimer = (FrameTimer) this.payload;
                        synchronized (frameTimer) {
                            try {
                                // An interrupt or a notify on the timer only wakes the thread
                                // early, after which the next wait is computed again.
                                frameTimer.wait(waitMillis, (int) remainingNanos);
                            } catch (InterruptedException unused) {
                            }
                        }
                    }
                }
            case 7:
                ((WebActivity) ((ProgressUpdater) this.payload).holder.host).footerView.setVisibility(View.GONE);
                marker();
                return;
            case 8:
                PtrClassicFrameLayout ptrClassicFrameLayout = ((PullRefreshHolder) this.payload).layout;
                // The remaining time is the minimum loading time minus the time already spent
                // loading; with a 1000 ms minimum and 300 ms spent, completion is reposted after
                // 700 ms.
                int currentTimeMillis = (int) (ptrClassicFrameLayout.mLoadingMinTime - (System.currentTimeMillis() - ptrClassicFrameLayout.mLoadingStartTime));
                if (currentTimeMillis <= 0) {
                    ptrClassicFrameLayout.mStatus = PtrClassicFrameLayout.PTR_STATUS_COMPLETE;
                    // At or past the minimum the status becomes complete, and listeners are
                    // notified now unless a scroll is still running with either of the low two
                    // flag bits set.
                    if (!ptrClassicFrameLayout.mScrollChecker.mIsRunning || (ptrClassicFrameLayout.mFlag & 3) <= 0) {
                        ptrClassicFrameLayout.notifyUIRefreshComplete(false);
                    }
                } else {
                    ptrClassicFrameLayout.postDelayed(ptrClassicFrameLayout.mPerformRefreshCompleteDelay, currentTimeMillis);
                }
                marker();
                return;
            case 9:
                // Does the same as case 8, for the layout held by this payload's holder.
                PtrClassicFrameLayout ptrClassicFrameLayout2 = ((PullRefreshHolder) this.payload).layout;
                int currentTimeMillis2 = (int) (ptrClassicFrameLayout2.mLoadingMinTime - (System.currentTimeMillis() - ptrClassicFrameLayout2.mLoadingStartTime));
                if (currentTimeMillis2 <= 0) {
                    ptrClassicFrameLayout2.mStatus = PtrClassicFrameLayout.PTR_STATUS_COMPLETE;
                    if (!ptrClassicFrameLayout2.mScrollChecker.mIsRunning || (ptrClassicFrameLayout2.mFlag & 3) <= 0) {
                        ptrClassicFrameLayout2.notifyUIRefreshComplete(false);
                    }
                } else {
                    ptrClassicFrameLayout2.postDelayed(ptrClassicFrameLayout2.mPerformRefreshCompleteDelay, currentTimeMillis2);
                }
                marker();
                return;
            case 10:
                // The toast uses the context of the activity reached through the payload's target.
                Context context = ((WebActivity) ((ActivityHolder) ((TaskRunnable) this.payload).target).activity).context;
                ToastHelper.showToast(context, context.getString(R.string.toast_message));
                marker();
                return;
            case 11:
                // Same toast as case 10, using the context of the scan listener's owner instead.
                Context context2 = ((ScanListener) ((TaskRunnable) this.payload).target).owner.context;
                ToastHelper.showToast(context2, context2.getString(R.string.toast_message));
                marker();
                return;
            default:
                ScanTask scanTask = (ScanTask) this.payload;
                String path = scanTask.selectedPath;
                Result result = null;
                // A null or empty path skips decoding, so result stays null and a failure message
                // is sent.
                if (!TextUtils.isEmpty(path)) {
                    Hashtable hashtable = new Hashtable();
                    DecodeHintType decodeHint = DecodeHintType.CHARACTER_SET;
                    marker();
                    // The decoder is told which character set to use for the QR payload through
                    // the CHARACTER_SET hint.
                    hashtable.put(decodeHint, TextDecoder.decodeText(decodeText("ZsWrxI/DuseYxIt4NXhqeEluSG1NZWN4SU5WVkVZNHg1akhuTVNEeGF0a3hJaz3DuseYxIvHnMeUxJE=")));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outHeight without allocating pixels, which the
                    // sample size below needs.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    options.inJustDecodeBounds = false;
                    // Downsample so the decoded image is about 200 pixels high
                    int sampleSize = (int) (((float) options.outHeight) / 200.0f);
                    // Heights under 200 give 0, which is clamped to 1; a 1000-pixel image gives 5,
                    // which BitmapFactory rounds down to 4, so the image is decoded 250 pixels
                    // high.
                    options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                    BitmapSource bitmapSource = new BitmapSource(bitmap);
                    HybridBinarizer imageBinarizer = new HybridBinarizer(bitmapSource);
                    BinaryBitmap binaryImage = new BinaryBitmap(imageBinarizer);
                    QRCodeReader codeReader = new QRCodeReader();
                    try {
                        result = codeReader.decode(binaryImage, hashtable);
                    } catch (NotFoundException | ChecksumException | FormatException e) {
                        e.printStackTrace();
                    }
                }
                Message resultMessage = new Message();
                // The delegate receives what 101 with the decoded text as obj on success, or what
                // 102 with no obj on failure.
                if (result != null) {
                    resultMessage.what = 101;
                    resultMessage.obj = result.getText();
                } else {
                    resultMessage.what = 102;
                }
                scanTask.delegate.sendMessage(resultMessage);
                marker();
                return;
        }
    }
}
