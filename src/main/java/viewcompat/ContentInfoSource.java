package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

/** A platform ContentInfo and its parts. */
public interface ContentInfoSource {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getContentInfo();
}
