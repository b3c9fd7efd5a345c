// Stand-in for the support library's Fragment: a page that makes its view and keeps its arguments.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Bundle arguments;
    private Context context;

    /** Makes the fragment's view; subclasses override it. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Called by the pager: keeps the inflater's context, then makes the view. */
    View createView(LayoutInflater inflater, ViewGroup container) {
        context = inflater.getContext();
        return onCreateView(inflater, container, null);
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /** The context the fragment's view was made in. */
    public Context getContext() {
        // Null until createView has run, unlike the support library, which returns the host's
        // context once attached.
        return context;
    }
}
