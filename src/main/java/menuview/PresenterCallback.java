package menuview;

/** Told when a menu opens a sub-menu or closes. */
public interface PresenterCallback {
    void onMenuModeChange(MenuModel menu, boolean closing);

    boolean onSubMenuOpened(MenuModel menu);
}
