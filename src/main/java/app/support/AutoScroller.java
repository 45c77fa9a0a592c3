package app.support;

import android.view.View;
import android.widget.ListView;

/** Scrolls a list by itself while IdTask case 4 runs it each animation frame. */
public final class AutoScroller {
    public final View target;
    public final ListView listTarget;
    public final ScrollerState scroller = new ScrollerState();
    public boolean running;
    public boolean needsReset;
    public boolean needsCancel;

    public AutoScroller(ListView list) {
        this.target = list;
        this.listTarget = list;
    }

    /** True when the scroller has a direction in which the list can still scroll. */
    public boolean shouldAnimate() {
        int direction = (int) Math.signum(scroller.velocityY);
        return direction != 0 && listTarget.canScrollList(direction);
    }
}
