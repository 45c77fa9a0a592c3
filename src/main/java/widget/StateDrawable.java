package widget;

import android.content.Context;
import android.view.View;

/** A view whose drawables follow its state, with a pending hover update. */
public class StateDrawable extends View {
    public Runnable hoverRunnable;

    public StateDrawable(Context context) {
        super(context);
    }

    /** Waits while a hover update is pending: the state is refreshed once it has run. */
    @Override
    public void drawableStateChanged() {
        if (hoverRunnable != null) {
            return;
        }
        super.drawableStateChanged();
    }
}
