// Stand-in for the support library's FragmentStatePagerAdapter: hands the pager one fragment per
// page and tells it when the data changed.
package android.support.v4.app;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {
    /** Item position meaning the page must be made again. */
    public static final int POSITION_NONE = -2;
    public static final int POSITION_UNCHANGED = -1;
    private ViewPager pager;

    /**
     * The manager is ignored here, while the library's adapter keeps it for its fragments.
     */
    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
    }

    /** The fragment of the page at position. */
    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /** The position of an item after a data change, or POSITION_NONE to recreate it. */
    public int getItemPosition(Object item) {
        return POSITION_UNCHANGED;
    }

    /** The data changed: the pager recreates its pages. */
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.dataChanged();
        }
    }

    /** Called by the pager it is set on. */
    public void attach(ViewPager pager) {
        this.pager = pager;
    }

    /** Makes the view of the page's fragment inside the pager. */
    public View createPage(Fragment fragment, ViewGroup container) {
        return fragment.createView(LayoutInflater.from(container.getContext()), container);
    }
}
