// Stand-in for the support library's ViewCompat: hands on to the platform.
package android.support.v4.view;

import android.view.View;

public class af {
    /** Sets the elevation. */
    public static void d(View view, float elevation) {
        view.setElevation(elevation);
    }
}
