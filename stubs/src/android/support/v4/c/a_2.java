// Stand-in for the support library's ContextCompat permission check: hands on to the platform.
package android.support.v4.c;

import android.content.Context;
import android.os.Process;

public class a_2 {
    /** Checks a permission for this process. */
    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
