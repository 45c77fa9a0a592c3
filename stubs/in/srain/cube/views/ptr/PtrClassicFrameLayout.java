package in.srain.cube.views.ptr;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for ultra-ptr's PtrClassicFrameLayout (the members the code uses are private in the
 * library): the refresh status, the minimum loading time and the completion of a refresh.
 */
public class PtrClassicFrameLayout extends FrameLayout {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    public byte mStatus = PTR_STATUS_INIT;
    public int mLoadingMinTime = 500;
    public long mLoadingStartTime;
    public int mFlag;
    public final ScrollChecker mScrollChecker = new ScrollChecker();
    public final Runnable mPerformRefreshCompleteDelay = () -> {
        mStatus = PTR_STATUS_COMPLETE;
        if (!mScrollChecker.mIsRunning || (mFlag & 3) <= 0) {
            notifyUIRefreshComplete(false);
        }
    };

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    /** Ends the refresh: the layout goes back to its first state. */
    public void notifyUIRefreshComplete(boolean ignoreHook) {
        mStatus = PTR_STATUS_INIT;
    }

    /** Scrolls the header back; mIsRunning while it moves. */
    public static final class ScrollChecker {
        public boolean mIsRunning;
    }
}
