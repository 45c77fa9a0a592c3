/*
 * Drives IdTask through its ids under Robolectric. Each test builds a real or minimal target
 * object, runs the task the way its callers do, and checks that object's state afterwards. Tasks
 * that repost themselves or delay their work are advanced through the paused main looper, either
 * by idling a span of time or by running one queued task at a time. Shared helpers build and run a
 * task, idle the looper, and measure a list's scroll offset.
 */
package androidx.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog.PullRefreshHolder;
import app.startup.TextDecoder;
import app.support.AutoScroller;
import app.support.ScrollerState;
import app.tasks.MenuPresenter;
import graphics.AnimatedDrawable;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import pool.FrameTimer;
import widget.StateDrawable;

/** IdTask's cases 0-6, 8 and 9, each run as its callers run it: new IdTask(id, payload).run(). */
@RunWith(RobolectricTestRunner.class)
public class IdTaskTest {
    /**
     * One activity set up per test instance gives the views a context and a window to attach to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void run(int id, Object payload) {
        new IdTask(id, payload).run();
    }

    /**
     * Moves the main looper's clock forward by ms and runs everything due by then, delayed posts
     * included.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void case0RunsBackActionAndSwallowsOnlyTheHiddenMessage() {
        // Case 0 runs the holder's action. An IllegalStateException whose message equals the
        // decoded text is swallowed, and any other one escapes unchanged.
        int[] ran = {0};
        run(0, new BackActionHolder(() -> ran[0]++));
        assertEquals(1, ran[0]);
        String hidden = TextDecoder.decodeText(IdTask.decodeText("x5bDusSNw7rHmMSLeGF2RHZNU0h4NWpIbk1TRFEyRnVJRzV2ZENCd1pYSm1iM0p0SUhSb2FYTWdZV04wYVc5dUlHRm1kR1Z5SUc5dVUyRjJaVWx1YzNSaGJtTmxVM1JoZEdYSG1NZWN4SU5oeDVURWh3PT3DuseYxIvDuWbEjw=="));
        run(0, new BackActionHolder(() -> { throw new IllegalStateException(hidden); }));
        // Both a different message and a null one must escape, so the match is on exact text and
        // null never counts as matching.
        for (String message : new String[] {"other", null}) {
            try {
                run(0, new BackActionHolder(() -> { throw new IllegalStateException(message); }));
                fail();
            } catch (IllegalStateException e) {
                assertEquals(message, e.getMessage());
            }
        }
    }

    @Test
    public void case1StartsAnimationAndInvalidates() {
        AnimatedDrawable drawable = new AnimatedDrawable();
        List<Drawable> invalidated = new ArrayList<>();
        drawable.setCallback(new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) { invalidated.add(who); }
            public void scheduleDrawable(Drawable who, Runnable what, long when) {}
            public void unscheduleDrawable(Drawable who, Runnable what) {}
        });
        // The first run starts the animation and invalidates the drawable once through its
        // callback.
        run(1, drawable);
        assertTrue(drawable.running);
        assertEquals(Arrays.asList(drawable), invalidated);
        // After a stop and 300 ms, a second run must restart with a start time equal to the
        // current uptime and invalidate again. Robolectric's clock stands still between the two
        // reads, so the equality is exact.
        drawable.animate(false);
        SystemClock.sleep(300);
        run(1, drawable);
        assertTrue(drawable.running);
        assertEquals(SystemClock.uptimeMillis(), drawable.startTime);
        assertEquals(2, invalidated.size());
    }

    @Test
    public void case2ClearsHoverRunnableThenRefreshesState() {
        StateDrawable view = new StateDrawable(activity);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(1));
        background.addState(new int[0], new ColorDrawable(2));
        view.setBackground(background);
        // The pending hover runnable is the task itself, so while it is set the view skips
        // refreshes and setPressed leaves the background on color 2.
        view.hoverRunnable = new IdTask(2, view);
        view.setPressed(true);
        assertEquals(2, ((ColorDrawable) background.getCurrent()).getColor());
        // Running it clears the field before refreshing, so the pressed color 1 shows; refreshing
        // first would be skipped.
        view.hoverRunnable.run();
        assertNull(view.hoverRunnable);
        assertEquals(1, ((ColorDrawable) background.getCurrent()).getColor());
        view.setPressed(false);
        // With nothing pending, setPressed already refreshes, and running the task again leaves
        // color 2 in place.
        run(2, view);
        assertEquals(2, ((ColorDrawable) background.getCurrent()).getColor());
    }

    @Test
    public void case3ShowsOverflowMenuOnlyWithMenuViewAndPresenter() {
        Toolbar toolbar = new Toolbar(activity);
        // With no menu view, and then with a menu view but no presenter, the run must return
        // without throwing.
        run(3, toolbar);
        toolbar.mMenuView = new ActionMenuView(activity);
        run(3, toolbar);
        MenuPresenter presenter = new MenuPresenter();
        toolbar.mMenuView.mPresenter = presenter;
        run(3, toolbar);
        // Only once both a menu view and a presenter exist does the run ask the presenter to show
        // the overflow.
        assertTrue(presenter.overflowShown);
    }

    @Test
    public void case4ScrollsByRampedVelocityEachFrameUntilFinished() {
        int[] cancels = {0};
        // Counts the cancel events the list receives, to check that the scroller cancels the touch
        // exactly once.
        ListView list = new ListView(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent e) {
                cancels[0] += e.getActionMasked() == MotionEvent.ACTION_CANCEL ? 1 : 0;
                return super.onTouchEvent(e);
            }
        };
        // A hundred items of 50 pixels each, with no dividers, make the offset helper exact.
        list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[100]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = new View(activity);
                item.setLayoutParams(new AbsListView.LayoutParams(-1, 50));
                return item;
            }
        });
        list.setDivider(null);
        activity.setContentView(list);
        // Idling once lays the list out before any scrolling.
        idle(0);
        AutoScroller scroller = new AutoScroller(list);
        ScrollerState state = scroller.scroller;
        // Ramps of 100 ms and a velocity of 2 give the offsets checked below.
        state.rampUpDuration = 100;
        state.rampDownDuration = 100;
        state.velocityY = 2;
        scroller.running = true;
        // A run before the scroll state has a start time must throw with the message the decoded
        // text gives.
        try {
            run(4, scroller);
            fail();
        } catch (RuntimeException e) {
            assertEquals(TextDecoder.decodeText(IdTask.decodeText("x5ZmxIvDuseYxItZMlhFaGNlWXg1ekVnME5oYm01dmRDQmpiMjF3ZFhSbElITmpjbTlzYkNCa1pXeDBZU0JpWldadmNtVWdZMkZzYkdsdVp5QnpkR0Z5ZENncHg1akhuTVNEWTJMRWhRPT3DuseYxItmx5rEjQ==")), e.getMessage());
        }
        // With reset and cancel pending, the first run moves nothing yet and leaves the offset at
        // 0.
        scroller.needsReset = true;
        scroller.needsCancel = true;
        run(4, scroller);
        assertEquals(0, offset(list));
        int offset = 0; // one frame a task: idling would run the reposted chain to its end
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertTrue(offset(list) > offset);
            offset = offset(list);
        }
        // Across the prepare run and three frames, the list saw one cancel.
        assertEquals(1, cancels[0]);
        long now = AnimationUtils.currentAnimationTimeMillis();
        state.startTime = now - 1000; // ramped up: 16 ms * 1 * 2, then halfway down: 20 * 0.75 * 2
        state.deltaTime = now - 16;
        run(4, scroller);
        assertEquals(offset + 32, offset(list));
        // A stop 50 ms ago puts the 100 ms ramp-down halfway, which adds 30 pixels for a total of
        // 62.
        state.stopTime = now - 50;
        state.deltaTime = now - 20;
        run(4, scroller);
        assertEquals(offset + 62, offset(list));
        // Once the stop lies more than the ramp-down duration in the past, the run ends the
        // scroll. Idling 100 ms then shows that no reposted frame moves the list.
        state.stopTime = now - 101;
        run(4, scroller);
        assertFalse(scroller.running);
        idle(100);
        assertEquals(offset + 62, offset(list));
        scroller.running = true;
        // With no stop time but zero velocity, the scroll also counts as finished.
        state.stopTime = -1;
        state.velocityY = 0;
        run(4, scroller);
        assertFalse(scroller.running);
    }

    /**
     * Scroll offset in pixels: rows above the first visible one times 50, plus how far that row's
     * top sits above the list.
     */
    private static int offset(ListView list) {
        return list.getFirstVisiblePosition() * 50 - list.getChildAt(0).getTop();
    }

    @Test
    public void case5SendsPauseWhenNothingResumedAndStopWhenNothingStarted() {
        // For 0, 1 and 2 started activities, resumed is started/2, giving 0, 0 and 1. A run sends
        // ON_PAUSE only when nothing is resumed, adds ON_STOP only when nothing is started, and
        // marks stop sent only in that last case.
        for (int started = 0; started < 3; started++) {
            ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
            List<Event> events = new ArrayList<>();
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> events.add(event));
            owner.mStartedCounter = started;
            owner.mResumedCounter = started / 2;
            owner.mStopSent = false;
            run(5, owner);
            // subList trims the expected pair to two events at 0, one at 1 and none at 2.
            assertEquals(Arrays.asList(Event.ON_PAUSE, Event.ON_STOP).subList(0, 2 - Math.min(started, 2)), events);
            assertEquals(started == 0, owner.mStopSent);
        }
    }

    @Test
    public void case6WaitsForEachFrameUntilDone() {
        // Three frames 20 ms apart: the first is due at once, so the run waits at least 40 ms for
        // the other two before framesLeft reaches 0.
        FrameTimer timer = new FrameTimer(20_000_000L, 3);
        long start = System.nanoTime();
        run(6, timer);
        assertTrue(System.nanoTime() - start >= 40_000_000L);
        assertEquals(0, timer.framesLeft);
        // A second run finds no frames left and must return without throwing.
        run(6, timer);
    }

    @Test
    public void case8And9CompleteRefreshNowOrAfterTimeOwed() {
        // Ids 8 and 9 must behave alike in each of the three cases.
        for (int id = 8; id <= 9; id++) {
            PtrClassicFrameLayout layout = new PtrClassicFrameLayout(activity);
            activity.setContentView(layout);
            layout.mStatus = PtrClassicFrameLayout.PTR_STATUS_LOADING;
            // Loading for 600 ms exceeds the 500 ms minimum, so completion happens at once and
            // returns the layout to its initial status.
            layout.mLoadingStartTime = System.currentTimeMillis() - 600;
            run(id, new PullRefreshHolder(layout));
            assertEquals(PtrClassicFrameLayout.PTR_STATUS_INIT, layout.mStatus);
            layout.mStatus = PtrClassicFrameLayout.PTR_STATUS_LOADING;
            // While the scroll checker runs and the flag has a low bit set, completion stops at
            // the complete status without ending the refresh.
            layout.mScrollChecker.mIsRunning = true;
            layout.mFlag = 1;
            run(id, new PullRefreshHolder(layout));
            assertEquals(PtrClassicFrameLayout.PTR_STATUS_COMPLETE, layout.mStatus);
            layout.mScrollChecker.mIsRunning = false;
            layout.mStatus = PtrClassicFrameLayout.PTR_STATUS_LOADING;
            // With a 1000 ms minimum just begun, completion is posted for the time still owed: at
            // 500 ms the layout is still loading, and by 1000 ms the refresh has ended.
            layout.mLoadingMinTime = 1000;
            layout.mLoadingStartTime = System.currentTimeMillis();
            run(id, new PullRefreshHolder(layout));
            idle(500);
            assertEquals(PtrClassicFrameLayout.PTR_STATUS_LOADING, layout.mStatus);
            idle(500);
            assertEquals(PtrClassicFrameLayout.PTR_STATUS_INIT, layout.mStatus);
        }
    }
}
