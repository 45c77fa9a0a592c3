package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

/** A platform ContentInfo and its parts. */
public interface ContentInfoSource {
    ClipData getClip2();

    int getFlags2();

    int getSource2();

    ContentInfo getContentInfo();
}
