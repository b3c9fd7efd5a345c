// Stand-in for the support library's ColorUtils blend.
package android.support.v4.graphics;

import android.graphics.Color;

public class ColorUtils {
    /** Blends two ARGB colours: ratio 0 gives the first, 1 the second. */
    public static int blendARGB(int color1, int color2, float ratio) {
        float inverse = 1.0f - ratio;
        // This rounds each channel, while the library truncates it.
        return Color.argb(
                Math.round(Color.alpha(color1) * inverse + Color.alpha(color2) * ratio),
                Math.round(Color.red(color1) * inverse + Color.red(color2) * ratio),
                Math.round(Color.green(color1) * inverse + Color.green(color2) * ratio),
                Math.round(Color.blue(color1) * inverse + Color.blue(color2) * ratio));
    }
}
