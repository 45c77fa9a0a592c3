package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for appcompat's SearchView (not served here; the code reads its query field's focus
 * listener under a renamed field, O).
 */
public class SearchView extends LinearLayout {
    public OnFocusChangeListener O;

    public SearchView(Context context) {
        super(context);
    }
}
