package app.web;

import app.startup.WebActivity;

/** Text zoom of the web views and the site's status-bar colour. */
public final class PageDisplay {
    public static int textZoom = 100;

    public static void applyPageColor(WebActivity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
