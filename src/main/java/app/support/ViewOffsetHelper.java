/*
 * Scrolls a ListView's contents vertically by y pixels through scrollListBy.
 */
package app.support;

import android.widget.ListView;

public final class ViewOffsetHelper {

    public static void scrollBy(ListView list, int y) {
        list.scrollListBy(y);
    }
}
