// Stand-in for the support library's FragmentStatePagerAdapter: hands the pager one fragment per
// page and tells it when the data changed.
package android.support.v4.b;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class v {
    /** Item position meaning the page must be made again. */
    public static final int POSITION_NONE = -2;
    public static final int POSITION_UNCHANGED = -1;
    private ViewPager pager;

    public v(q fragmentManager) {
    }

    /** The fragment of the page at position. */
    public abstract l a(int position);

    /** The page count. */
    public abstract int b();

    /** The position of an item after a data change, or POSITION_NONE to recreate it. */
    public int a(Object item) {
        return POSITION_UNCHANGED;
    }

    /** The data changed: the pager recreates its pages. */
    public void c() {
        if (pager != null) {
            pager.dataChanged();
        }
    }

    /** Called by the pager it is set on. */
    public void attach(ViewPager pager) {
        this.pager = pager;
    }

    /** Makes the view of the page's fragment inside the pager. */
    public View createPage(l fragment, ViewGroup container) {
        return fragment.createView(LayoutInflater.from(container.getContext()), container);
    }
}
