// Stand-in for the support library's FragmentManager: the pages are held by the pager itself.
package android.support.v4.app;

public class FragmentManager {
}
