// Stand-in for the support library's ViewPager: shows the page of its current item, keeps that
// page's neighbours loaded as its children (in page order), moves one page on a horizontal swipe
// and tells its listener.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        /** The scroll state changed; 0 is idle. */
        void onPageScrollStateChanged(int state);

        /** The pager scrolled to position, plus an offset towards the next page. */
        void onPageScrolled(int position, float offset, int offsetPixels);

        /** The page at position was selected. */
        void onPageSelected(int position);
    }

    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private final SparseArray<View> pages = new SparseArray<>();
    private final int touchSlop;
    private FragmentStatePagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current;
    private boolean populating;
    private float downX;
    private float downY;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        removeAllViews();
        pages.clear();
        fragments.clear();
        this.adapter = adapter;
        current = 0;
        if (adapter != null) {
            adapter.attach(this);
            populate();
        }
    }

    public FragmentStatePagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public int getCurrentItem() {
        return current;
    }

    /** Goes to the page of item; this stand-in moves at once, smooth or not. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null) {
            return;
        }
        int previous = current;
        current = Math.max(0, Math.min(item, adapter.getCount() - 1));
        populate();
        if (current != previous && listener != null) {
            listener.onPageSelected(current);
            listener.onPageScrolled(current, 0.0f, 0);
            listener.onPageScrollStateChanged(0);
        }
    }

    /** The adapter's data changed: pages it no longer places are made again. */
    public void dataChanged() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            int position = pages.keyAt(i);
            // Only POSITION_NONE is acted on. The library also moves pages to the new positions
            // that getItemPosition returns.
            if (adapter.getItemPosition(fragments.get(position)) == FragmentStatePagerAdapter.POSITION_NONE) {
                removeView(pages.valueAt(i));
                pages.removeAt(i);
                fragments.remove(position);
            }
        }
        setCurrentItem(current, false);
    }

    /** Loads the current page and its neighbours and drops the pages out of that range. */
    private void populate() {
        // A page that moves the pager while it is being made only sets the current item here.
        if (populating) {
            return;
        }
        populating = true;
        int count = adapter.getCount();
        // The range is fixed to one page on either side. The library's ViewPager lets
        // setOffscreenPageLimit widen it.
        int first = Math.max(0, current - 1);
        int last = Math.min(count - 1, current + 1);
        for (int i = pages.size() - 1; i >= 0; i--) {
            int position = pages.keyAt(i);
            if (position < first || position > last) {
                removeView(pages.valueAt(i));
                pages.removeAt(i);
                fragments.remove(position);
            }
        }
        for (int position = first; position <= last; position++) {
            if (pages.get(position) == null) {
                Fragment fragment = adapter.getItem(position);
                View page = adapter.createPage(fragment, this);
                fragments.put(position, fragment);
                pages.put(position, page);
                addView(page, pages.indexOfKey(position));
            }
        }
        populating = false;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < pages.size(); i++) {
            // Pages are laid out relative to the current one, so turning a page lays them out
            // again. The library lays them at fixed offsets and scrolls the pager instead.
            int offset = (pages.keyAt(i) - current) * width;
            pages.valueAt(i).layout(offset, 0, offset + width, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                return dx > touchSlop && dx > Math.abs(event.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A release past the touch slop always turns one page. Unlike the library, the
                // page does not follow the finger during a drag and fling velocity is not used.
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    setCurrentItem(dx < 0 ? current + 1 : current - 1, true);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
