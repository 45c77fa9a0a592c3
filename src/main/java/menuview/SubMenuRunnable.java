package menuview;

import app.tasks.HoverListener;

/** Runs when the pointer has rested on an item: closes the menu shown after the item's menu. */
public final class SubMenuRunnable implements Runnable {
    public final HoverListener owner;
    public final MenuEntry next;
    public final MenuItemModel item;
    public final MenuModel menu;

    public SubMenuRunnable(HoverListener owner, MenuEntry next, MenuItemModel item, MenuModel menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (next != null) {
            next.menu.close(false);
        }
    }
}
