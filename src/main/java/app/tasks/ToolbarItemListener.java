package app.tasks;

import androidx.appcompat.widget.Toolbar;

/** A toolbar's listener of its menu items, handing them to the toolbar's menu providers. */
public final class ToolbarItemListener implements ItemClickListener {
    public final Toolbar toolbar;

    public ToolbarItemListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
