package app.support;

/**
 * The ramp of an auto-scroll: valueAt goes from 0 to 0.5 over rampUpDuration after startTime and,
 * once stopTime is set, from 1 - stopValue to 1 over rampDownDuration.
 */
public final class ScrollerState {
    public long startTime;
    public long stopTime = -1L;
    public long deltaTime;
    public float stopValue;
    public int rampUpDuration;
    public int rampDownDuration;
    /** Scroll speed in pixels a millisecond at full ramp; its sign is the direction. */
    public float velocityY;

    public float valueAt(long time) {
        if (time < startTime) {
            return 0f;
        }
        if (stopTime < 0 || time < stopTime) {
            return 0.5f * clamp((time - startTime) / (float) rampUpDuration);
        }
        return 1f - stopValue + stopValue * clamp((time - stopTime) / (float) rampDownDuration);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
