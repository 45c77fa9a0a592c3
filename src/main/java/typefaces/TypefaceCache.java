/*
 * Keeps typeface state shared across the app: one DataHelper instance and an LRU cache holding at
 * most 16 typefaces by string key.
 */
package typefaces;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import app.data.DataHelper;

/** Loads typefaces from font resources and keeps them by key. */
public final class TypefaceCache {
    public static final DataHelper impl = new DataHelper(8);
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    /**
     * Joins package name, file name, index, resource id and style with hyphens; package p, file f,
     * index 0, id 5 and style 1 give p-f-0-5-1. The id must name a resource, or the package lookup
     * throws.
     */
    public static String createKey(Resources resources, int id, String fileName, int index, int style) {
        return resources.getResourcePackageName(id) + '-' + fileName + '-' + index + '-' + id + '-' + style;
    }
}
