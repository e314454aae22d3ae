/*
 * Version-aware helpers for permission checks and color resources. getColorStateList first looks
 * in ResourceCache, keyed by the Resources and Theme pair and then by resource id. On a miss it
 * inflates the XML itself and caches the result. Failing that, it falls back to the framework,
 * which on M and later goes through ResourcesApi23 with the theme.
 */
package app.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import app.api23.ColorApi23;
import app.res.CacheEntry;
import app.res.CacheKey;
import app.res.ColorStateListInflater;
import app.res.ResourceCache;
import app.res.ResourcesApi23;

public abstract class ContextCompat {
    public static final Object lock = new Object();

    public static int checkSelfPermission(Context context, String permission) {
        // A null permission fails fast with NullPointerException; the check uses this process's
        // own pid and uid.
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        CacheKey key = new CacheKey(resources, theme);
        ColorStateList colorStateList;
        synchronized (ResourceCache.cacheLock) {
            SparseArray sparseArray = (SparseArray) ResourceCache.colorStateCache.get(key);
            colorStateList = null;
            if (sparseArray != null && sparseArray.size() > 0) {
                CacheEntry entry = (CacheEntry) sparseArray.get(id);
                if (entry != null) {
                    // A cached entry is reused only if it was made under the current configuration
                    // and the same theme, recorded as hash 0 when there is no theme. A stale entry
                    // is removed so the next call rebuilds it.
                    if (entry.configuration.equals(resources.getConfiguration()) && ((theme == null && entry.themeHash == 0) || (theme != null && entry.themeHash == theme.hashCode()))) {
                        colorStateList = entry.value;
                    } else {
                        sparseArray.remove(id);
                    }
                }
            }
        }
        if (colorStateList != null) {
            return colorStateList;
        }
        ThreadLocal threadLocal = ResourceCache.tempTypedValue;
        // The TypedValue is kept per thread and reused, so repeated lookups do not allocate a new
        // one.
        TypedValue typedValue = (TypedValue) threadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadLocal.set(typedValue);
        }
        // References are resolved, so the type reflects the final value: an alias to a color reads
        // as a color int.
        resources.getValue(id, typedValue, true);
        int type = typedValue.type;
        // Plain color values are not XML color state lists
        boolean isColorInt = type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT;
        if (!isColorInt) {
            XmlResourceParser xml = resources.getXml(id);
            try {
                colorStateList = ColorStateListInflater.createFromXml(resources, xml, theme);
            } catch (Exception e) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            } finally {
                xml.close();
            }
        }
        if (colorStateList != null) {
            ResourceCache.addColorStateList(key, id, colorStateList, theme);
            return colorStateList;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ResourcesApi23.getColorStateList(resources, id, theme);
        } else {
            return resources.getColorStateList(id);
        }
    }

    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ColorApi23.getColor(context, id);
        }
        return context.getResources().getColor(id);
    }
}
