/*
 * Holds one download's eleven values as public fields, set directly or through three setters.
 * toValues flattens them into a ContentValues row whose keys are the field names as written, so a
 * stored row and this object carry the same values under the same names.
 */
package records;

import android.content.ContentValues;

/** A download's record. */
public final class CacheRecord {
    public int id;
    public String url;
    public String path;
    public boolean pathFlag;
    public byte state;
    public long progress;
    public long total;
    public String note;
    public String tag;
    public String name;
    public int count;

    public void setState(byte state) {
        this.state = state;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * Builds a fresh ContentValues on each call, so changing the record afterwards does not alter
     * a map already returned.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("url", url);
        values.put("path", path);
        values.put("pathFlag", pathFlag);
        values.put("state", state);
        values.put("progress", progress);
        values.put("total", total);
        values.put("note", note);
        values.put("tag", tag);
        values.put("name", name);
        values.put("count", count);
        return values;
    }
}
