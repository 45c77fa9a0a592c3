package viewcompat;

import java.util.WeakHashMap;

public final class ViewCompatUtils {
    public static final WeakHashMap animatorMap = new WeakHashMap();
}
