package menuview;

/** A menu that can be closed. */
public class MenuModel {
    public boolean closed;

    public MenuModel getRootMenu() {
        return this;
    }

    public void close(boolean allMenus) {
        closed = true;
    }
}
