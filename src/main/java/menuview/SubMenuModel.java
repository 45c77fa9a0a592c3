package menuview;

/** A menu opened from an item of another menu. */
public class SubMenuModel extends MenuModel {
    public final MenuModel parent;
    public final MenuItemModel item;

    public SubMenuModel(MenuModel parent, MenuItemModel item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public MenuModel getRootMenu() {
        return parent.getRootMenu();
    }
}
