// Stand-in for the support library's DrawableCompat: hands on to the platform.
package android.support.v4.d.a;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class a {
    /** Wraps a drawable so that tinting it leaves others from the same resource alone. */
    public static Drawable f(Drawable drawable) {
        return drawable.mutate();
    }

    /** Tints with one colour. */
    public static void a(Drawable drawable, int color) {
        drawable.setTint(color);
    }

    /** Tints with a colour per state. */
    public static void a(Drawable drawable, ColorStateList colors) {
        drawable.setTintList(colors);
    }
}
