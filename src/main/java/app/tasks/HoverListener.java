package app.tasks;

import android.view.MenuItem;

import menuview.MenuItemModel;
import menuview.MenuModel;

/** Told when the pointer enters or leaves a menu's item. */
public interface HoverListener {
    void cancelPending(MenuModel menu, MenuItem item);

    void scheduleMenu(MenuModel menu, MenuItemModel item);
}
