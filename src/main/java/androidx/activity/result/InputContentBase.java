/*
 * Holds three values passed in at construction and never reassigned: the content URI, its clip
 * description and a link URI, exposed as public final fields.
 */
package androidx.activity.result;

import android.content.ClipDescription;
import android.net.Uri;

/** Content from an input method before API 25. */
public final class InputContentBase {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public InputContentBase(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }
}
