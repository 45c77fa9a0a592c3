/*
 * Calls the X5 geolocation callback for the stored origin when the dialog button is clicked,
 * without remembering the grant.
 */
package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/** Grants the page's origin its geolocation request. */
final class PermissionCallback implements DialogInterface.OnClickListener {
    public final BrowserChromeClient client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    PermissionCallback(BrowserChromeClient client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The arguments are origin, allow = true and retain = false, so the grant is not kept for
        // later requests.
        callback.invoke(origin, true, false);
    }
}
