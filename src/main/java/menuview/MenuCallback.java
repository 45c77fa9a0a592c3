package menuview;

import android.view.MenuItem;

/** Told when a menu's item is picked or the menu closes. */
public interface MenuCallback {
    boolean notifyMenuItem(MenuModel menu, MenuItem item);

    void onMenuClosed(MenuModel menu);
}
