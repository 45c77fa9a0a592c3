package app.tasks;

/** A menu view's presenter: shows the overflow menu. */
public class MenuPresenter {
    public boolean overflowShown;

    /** Shows the overflow menu; false when it already shows. */
    public boolean showOverflowMenu() {
        if (overflowShown) {
            return false;
        }
        overflowShown = true;
        return true;
    }
}
