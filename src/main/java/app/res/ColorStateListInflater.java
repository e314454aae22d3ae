/*
 * Inflates a ColorStateList from an XML parser under a theme, passing any XmlPullParserException
 * or IOException from the parse straight to the caller.
 */
package app.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public abstract class ColorStateListInflater {
    public static ColorStateList createFromXml(Resources resources, XmlResourceParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        return ColorStateList.createFromXml(resources, parser, theme);
    }
}
