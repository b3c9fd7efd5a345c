// Stand-in for the support library's Fragment: a page that makes its view and keeps its arguments.
package android.support.v4.b;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l {
    private Bundle arguments;
    private Context context;

    /** Makes the fragment's view; subclasses override it. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Called by the pager: keeps the inflater's context, then makes the view. */
    View createView(LayoutInflater inflater, ViewGroup container) {
        context = inflater.getContext();
        return a(inflater, container, null);
    }

    /** The arguments. */
    public Bundle b() {
        return arguments;
    }

    /** Sets the arguments. */
    public void b(Bundle arguments) {
        this.arguments = arguments;
    }

    /** The context the fragment's view was made in. */
    public Context c() {
        return context;
    }
}
