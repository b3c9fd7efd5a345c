/*
 * Converts dp to pixels by screen density, rounding to nearest: 3 dp at density 1.5 gives 4.5 +
 * 0.5, so 5 px; needs Central.activity set.
 */
package com.OBDALIO.MYJW.Special;

import com.OBDALIO.MYJW.Central;

public class DisplayUtils {
    public static int dpToPx(int dp) {
        return (int) ((((float) dp) * Central.activity.getApplicationContext().getResources().getDisplayMetrics().density) + 0.5f);
    }
}
