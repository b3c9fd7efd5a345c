// Stand-in for the support library's TextDirectionHeuristicCompat interface.
package android.support.v4.g;

public interface d {
    /** True when the range of text is right-to-left. */
    boolean a(CharSequence text, int start, int count);
}
