/*
 * Hands the action to the view so that it runs on the next animation frame.
 */
package viewcompat;

import android.view.View;

public final class ViewPostHelper {

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
