// Stand-in for the support library's AppCompatActivity: a plain platform Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * The library's class extends FragmentActivity instead.
 */
public class AppCompatActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager();

    /** The fragment manager the pager adapters are built on. */
    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }
}
