package menuview;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Menus shown side by side, each opened from the one before. */
public final class CascadingPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<MenuEntry> menus = new ArrayList<>();
}
