// Stand-in for the support library's NestedScrollView: a vertical ScrollView that tells the
// CoordinatorLayout holding it how far it has scrolled.
package android.support.v4.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The library's class extends FrameLayout, not ScrollView.
 */
public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (getParent() instanceof CoordinatorLayout) {
            ((CoordinatorLayout) getParent()).contentScrolled(top);
        }
    }
}
