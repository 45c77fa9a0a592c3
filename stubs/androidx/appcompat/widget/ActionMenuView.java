package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import app.tasks.ItemClickListener;
import app.tasks.MenuPresenter;
import menuview.MenuCallback;

/**
 * Stand-in for appcompat's ActionMenuView (not served here; the code reads renamed and private
 * fields): its item click listener, its menu callback and its presenter.
 */
public class ActionMenuView extends LinearLayout {
    public ItemClickListener E;
    public MenuCallback v;
    public MenuPresenter mPresenter;

    public ActionMenuView(Context context) {
        super(context);
    }
}
