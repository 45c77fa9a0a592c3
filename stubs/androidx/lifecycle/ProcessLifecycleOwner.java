package androidx.lifecycle;

/**
 * Stand-in for lifecycle-process's ProcessLifecycleOwner (an AAR whose fields are private): the
 * counts of started and resumed activities and the registry that sends the process's events.
 */
public class ProcessLifecycleOwner implements LifecycleOwner {
    public int mStartedCounter;
    public int mResumedCounter;
    public boolean mPauseSent = true;
    public boolean mStopSent = true;
    public final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }
}
