package app.tasks;

import android.view.View;
import android.view.Window;

/** A toolbar's navigation item: its view, its title and the window callback that hears it. */
public final class ActionMenuHost {
    public final View view;
    public final CharSequence itemTitle;
    public Window.Callback windowCallback;
    public boolean menuPrepared;

    public ActionMenuHost(View view, CharSequence itemTitle) {
        this.view = view;
        this.itemTitle = itemTitle;
    }
}
