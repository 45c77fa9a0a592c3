package app.dialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/** A pull-to-refresh layout whose refresh IdTask cases 8 and 9 complete. */
public final class PullRefreshHolder {
    public final PtrClassicFrameLayout layout;

    public PullRefreshHolder(PtrClassicFrameLayout layout) {
        this.layout = layout;
    }
}
