package menuview;

/** A menu that a cascading popup shows. */
public final class MenuEntry {
    public final MenuModel menu;

    public MenuEntry(MenuModel menu) {
        this.menu = menu;
    }
}
