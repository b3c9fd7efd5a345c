package android.support.v7.recyclerview;

public final class R {
    public static final class styleable {
        /**
         * Each index names a slot in the RecyclerView array below, so these values must follow the
         * order of its entries; e.g. spanCount 3 reads the fourth.
         */
        public static final int RecyclerView_android_descendantFocusability;
        public static final int RecyclerView_android_orientation;
        public static final int RecyclerView_layoutManager;
        public static final int RecyclerView_reverseLayout;
        public static final int RecyclerView_spanCount;
        public static final int RecyclerView_stackFromEnd;
        public static final int[] RecyclerView;

        static {
            RecyclerView_android_descendantFocusability = 1;
            RecyclerView_android_orientation = 0;
            RecyclerView_layoutManager = 2;
            RecyclerView_reverseLayout = 4;
            RecyclerView_spanCount = 3;
            RecyclerView_stackFromEnd = 5;
            RecyclerView = new int[]{android.R.attr.orientation, android.R.attr.descendantFocusability, 2130772204, 2130772205, 2130772206, 2130772207};
        }
    }
}
