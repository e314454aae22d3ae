/*
 * Resolves a colour state list by id against a theme via the API 23 overload.
 */
package app.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;

public abstract class ResourcesApi23 {
    public static ColorStateList getColorStateList(Resources resources, int id, Resources.Theme theme) {
        return resources.getColorStateList(id, theme);
    }
}
