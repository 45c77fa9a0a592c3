/*
 * Thin static wrappers that check one permission through a context and ask the user for several
 * through an activity.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;

public final class PermissionRequester {

    /** 0 when the permission is granted. */
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // Request code 1 is fixed, so the activity's permission-result callback gets code 1 for
        // every call made here.
        activity.requestPermissions(permissions, 1);
    }
}
