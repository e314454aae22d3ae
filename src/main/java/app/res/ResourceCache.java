/*
 * Holds the shared colour-state-list cache: one SparseArray of entries per Resources and Theme
 * key, with every change made under cacheLock.
 */
package app.res;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public abstract class ResourceCache {
    public static final Object cacheLock = new Object();
    /**
     * Weak keys let a key's entries be dropped once nothing else holds that key.
     */
    public static final WeakHashMap<CacheKey, SparseArray<CacheEntry>> colorStateCache = new WeakHashMap<>();
    public static final ThreadLocal<TypedValue> tempTypedValue = new ThreadLocal<>();

    public static void addColorStateList(CacheKey key, int id, ColorStateList value, Resources.Theme theme) {
        synchronized (cacheLock) {
            SparseArray<CacheEntry> entries = colorStateCache.get(key);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateCache.put(key, entries);
            }
            // The configuration is copied so later changes to the live one don't alter the entry;
            // a null theme is stored as hash 0.
            entries.append(id, new CacheEntry(value, new Configuration(key.resources.getConfiguration()),
                    theme == null ? 0 : theme.hashCode()));
        }
    }
}
