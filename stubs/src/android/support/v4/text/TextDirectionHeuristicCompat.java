// Stand-in for the support library's TextDirectionHeuristicCompat interface.
package android.support.v4.text;

public interface TextDirectionHeuristicCompat {
    /** True when the range of text is right-to-left. */
    boolean isRtl(CharSequence text, int start, int count);
}
