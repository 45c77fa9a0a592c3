package app.tasks;

import menuview.MenuModel;
import menuview.PresenterCallback;

/** Presents a menu and tells its callback when sub-menus open and menus close. */
public final class ActionPresenter {
    public final MenuModel menu;
    public final PresenterCallback callback;

    public ActionPresenter(MenuModel menu, PresenterCallback callback) {
        this.menu = menu;
        this.callback = callback;
    }
}
