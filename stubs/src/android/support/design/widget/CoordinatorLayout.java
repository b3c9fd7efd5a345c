// Stand-in for the design library's CoordinatorLayout: creates each child's layout_behavior,
// moves the AppBarLayout up as the NestedScrollView scrolls, keeps the scroll view below it, and
// tells the behaviours whenever the app bar moves.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {

    /** A child's behaviour. */
    public abstract static class Behavior {
        public Behavior(Context context, AttributeSet attrs) {
        }

        /** Whether child depends on dependency. */
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return false;
        }

        /** dependency moved or changed size. */
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            return false;
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior behavior;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("layout_behavior".equals(attrs.getAttributeName(i))) {
                    behavior = createBehavior(context, attrs, attrs.getAttributeValue(i));
                }
            }
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Here only names starting with a dot get the package name prepended. The design library
         * also prefixes its own package to a name that has no dot.
         */
        private static Behavior createBehavior(Context context, AttributeSet attrs, String name) {
            String className = name.startsWith(".") ? context.getPackageName() + name : name;
            try {
                return (Behavior) Class.forName(className).getConstructor(Context.class, AttributeSet.class)
                        .newInstance(context, attrs);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not create behavior " + className, e);
            }
        }
    }

    private int scrollOffset;
    private int lastBarBottom = -1;
    private int lastBarHeight = -1;

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams source) {
        return new LayoutParams(source);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppBarLayout appBar = find(AppBarLayout.class);
        NestedScrollView content = find(NestedScrollView.class);
        if (appBar != null && content != null) {
            int height = Math.max(0, getMeasuredHeight() - appBar.getMinimumHeight());
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        AppBarLayout appBar = find(AppBarLayout.class);
        if (appBar == null) {
            return;
        }
        // The bar is placed by the offset set through contentScrolled. The library's
        // CoordinatorLayout has no such method and moves the bar through its Behavior's nested
        // scrolling.
        int barTop = -Math.min(scrollOffset, appBar.getScrollRange());
        appBar.layout(0, barTop, right - left, barTop + appBar.getMeasuredHeight());
        NestedScrollView content = find(NestedScrollView.class);
        if (content != null) {
            content.layout(0, appBar.getBottom(), right - left, appBar.getBottom() + content.getMeasuredHeight());
        }
        // Behaviours are told only from layout, when the bar's bottom or height changed. The
        // library also checks before each draw.
        if (appBar.getBottom() != lastBarBottom || appBar.getHeight() != lastBarHeight) {
            lastBarBottom = appBar.getBottom();
            lastBarHeight = appBar.getHeight();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params instanceof LayoutParams && ((LayoutParams) params).behavior != null) {
                    Behavior behavior = ((LayoutParams) params).behavior;
                    if (behavior.layoutDependsOn(this, child, appBar)) {
                        behavior.onDependentViewChanged(this, child, appBar);
                    }
                }
            }
        }
    }

    /** The content scrolled to scrollY: the app bar follows, up to its scroll range. */
    public void contentScrolled(int scrollY) {
        scrollOffset = scrollY;
        requestLayout();
    }

    private <T extends View> T find(Class<T> type) {
        for (int i = 0; i < getChildCount(); i++) {
            if (type.isInstance(getChildAt(i))) {
                return type.cast(getChildAt(i));
            }
        }
        return null;
    }
}
