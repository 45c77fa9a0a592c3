package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for appcompat's Toolbar (appcompat is not served here, and the members the code uses
 * are package-private or renamed): its menu view and the menu providers that hear its items.
 */
public class Toolbar extends FrameLayout {
    public ActionMenuView mMenuView;
    public final MenuHost menuHost = new MenuHost();

    public Toolbar(Context context) {
        super(context);
    }

    /** The toolbar's menu providers. */
    public static final class MenuHost {
        public final CopyOnWriteArrayList<Object> providers = new CopyOnWriteArrayList<>();
    }
}
