/*
 * Reads a colour by resource id through Context.getColor, which needs API 23.
 */
package app.api23;

import android.content.Context;

public abstract class ColorApi23 {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
