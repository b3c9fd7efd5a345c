// Stand-in for the design library's AppBarLayout: a vertical bar that the CoordinatorLayout moves
// up as the content scrolls, until only its minimum height (android:minHeight) shows.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** How far the bar can move up. */
    int getScrollRange() {
        // The design library sums the heights of the children that carry the scroll flag; this
        // stub only takes height minus minimum height.
        return Math.max(0, getHeight() - getMinimumHeight());
    }
}
