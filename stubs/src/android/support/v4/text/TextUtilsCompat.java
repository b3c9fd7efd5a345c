// Stand-in for the support library's TextUtilsCompat: hands on to the platform.
package android.support.v4.text;

import android.text.TextUtils;

import java.util.Locale;

public class TextUtilsCompat {
    /** The locale's layout direction: 1 for right-to-left, 0 for left-to-right. */
    public static int getLayoutDirectionFromLocale(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
