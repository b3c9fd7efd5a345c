// Stand-in for the support library's DrawableCompat: hands on to the platform.
package android.support.v4.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class DrawableCompat {
    /** Wraps a drawable so that tinting it leaves others from the same resource alone. */
    public static Drawable wrap(Drawable drawable) {
        // Unlike the library's wrap, this mutates.
        return drawable.mutate();
    }

    public static void setTint(Drawable drawable, int color) {
        drawable.setTint(color);
    }

    public static void setTintList(Drawable drawable, ColorStateList colors) {
        drawable.setTintList(colors);
    }
}
