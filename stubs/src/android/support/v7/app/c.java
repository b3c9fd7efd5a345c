// Stand-in for the support library's activity base (AppCompatActivity), which no registry serves
// under this name: a plain platform Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.b.q;

public class c extends Activity {
    private final q fragmentManager = new q();

    /** The fragment manager the pager adapters are built on. */
    public q e() {
        return fragmentManager;
    }
}
