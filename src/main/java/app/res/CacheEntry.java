package app.res;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

/**
 * A cached colour state list with the configuration and theme it was inflated under.
 */
public final class CacheEntry {
    public final ColorStateList value;
    public final Configuration configuration;
    public final int themeHash;

    public CacheEntry(ColorStateList value, Configuration configuration, int themeHash) {
        this.value = value;
        this.configuration = configuration;
        this.themeHash = themeHash;
    }
}
