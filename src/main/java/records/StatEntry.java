package records;

import android.content.ContentValues;

/** One part of a download: its byte range and how far it has come. */
public final class StatEntry {
    public int ownerId;
    public int index;
    public long startOffset;
    public long currentOffset;
    public long endOffset;

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("ownerId", ownerId);
        values.put("index", index);
        values.put("startOffset", startOffset);
        values.put("currentOffset", currentOffset);
        values.put("endOffset", endOffset);
        return values;
    }
}
