/*
 * Keys the colour-state cache by Resources and Theme together, so equal pairs find the same
 * entries.
 */
package app.res;

import android.content.res.Resources;

import java.util.Objects;

public final class CacheKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public CacheKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object obj) {
        // A null theme equals only a null theme; resources is dereferenced, so it must not be
        // null.
        return obj instanceof CacheKey && resources.equals(((CacheKey) obj).resources)
                && Objects.equals(theme, ((CacheKey) obj).theme);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resources, theme);
    }
}
