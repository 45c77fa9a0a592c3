package pool;

/** Paces a number of frames: tells how long to wait for the next one, -1 once all have come. */
public final class FrameTimer {
    public final long frameNanos;
    public int framesLeft;
    private long nextFrame = Long.MIN_VALUE;

    public FrameTimer(long frameNanos, int frames) {
        this.frameNanos = frameNanos;
        this.framesLeft = frames;
    }

    public synchronized long nextWaitNanos(long now) {
        if (framesLeft <= 0) {
            return -1L;
        }
        if (nextFrame == Long.MIN_VALUE) {
            nextFrame = now;
        }
        if (now < nextFrame) {
            return nextFrame - now;
        }
        framesLeft--;
        nextFrame += frameNanos;
        return 0L;
    }
}
