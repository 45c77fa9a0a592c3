package graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.SystemClock;

/** A drawable that fills its bounds, its alpha pulsing while its animation runs. */
public class AnimatedDrawable extends android.graphics.drawable.Drawable {
    public static final long PERIOD_MS = 1000;
    public final Paint paint = new Paint();
    public boolean running;
    public long startTime;

    /** Starts (true) or stops (false) the animation. */
    public void animate(boolean start) {
        running = start;
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    public void draw(Canvas canvas) {
        int alpha = 255;
        if (running) {
            long phase = (SystemClock.uptimeMillis() - startTime) % PERIOD_MS;
            alpha = (int) (255 * Math.abs(PERIOD_MS - 2 * phase) / PERIOD_MS);
            invalidateSelf();
        }
        paint.setAlpha(alpha);
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
