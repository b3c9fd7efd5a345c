/*
 * Decides whether a span of text reads right to left. Every public heuristic is a d that holds an
 * optional checker c and a fallback answer. isRtl validates the range, runs the checker, and maps
 * its result of 0, 1 or 2 to true, false or the fallback from a(). The checkers classify
 * characters through Character.getDirectionality and the two static mappers a and b. A null
 * checker skips the text entirely, which is how LTR, RTL and LOCALE answer.
 */
package android.support.v4.text;

import java.util.Locale;

public final class TextDirectionHeuristicsCompat {
    /**
     * LTR and RTL ignore the text and answer false or true; FIRSTSTRONG_LTR and FIRSTSTRONG_RTL go
     * by the first strong character; ANYRTL_LTR answers right-to-left if any character is
     * right-to-left; LOCALE asks the default locale.
     */
    public static final TextDirectionHeuristicCompat LTR = new e_2(null, false);
    public static final TextDirectionHeuristicCompat RTL = new e_2(null, true);
    public static final TextDirectionHeuristicCompat FIRSTSTRONG_LTR = new e_2(b.a, false);
    public static final TextDirectionHeuristicCompat FIRSTSTRONG_RTL = new e_2(b.a, true);
    /**
     * ANYRTL_LTR uses the checker built with the flag true, which returns at the first
     * right-to-left character. Text with no strong character falls back to false.
     */
    public static final TextDirectionHeuristicCompat ANYRTL_LTR = new e_2(a.a, false);
    public static final TextDirectionHeuristicCompat LOCALE = f.a;

    /**
     * Maps a Character directionality to the checker codes. DIRECTIONALITY_LEFT_TO_RIGHT (0) gives
     * 1, and RIGHT_TO_LEFT (1) and RIGHT_TO_LEFT_ARABIC (2) give 0. Everything else, digits and
     * spaces included, gives 2, meaning no decision.
     */
    static int a(int directionality) {
        int result;
        switch (directionality) {
            case 0:
                result = 1;
                break;
            case 1:
            case 2:
                result = 0;
                break;
            default:
                result = 2;
                break;
        }
        return result;
    }

    /**
     * Like a, but it also counts the embedding and override marks as strong. 14 and 15, the
     * left-to-right ones, give 1, and 16 and 17, the right-to-left ones, give 0.
     */
    static int b(int directionality) {
        int result;
        switch (directionality) {
            case 0:
            case 14:
            case 15:
                result = 1;
                break;
            case 1:
            case 2:
            case 16:
            case 17:
                result = 0;
                break;
            default:
                result = 2;
                break;
        }
        return result;
    }

    private static class f extends d {
        public static final f a = new f();

        public f() {
            super(null);
        }

        @Override
        protected boolean a() {
            // Compares with 1, the right-to-left layout direction, so the text never influences
            // the answer.
            return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        }
    }

    /**
     * Scans for a strong character of one direction. With c true, the first right-to-left
     * character returns 0 at once; otherwise the result is 1 if any left-to-right one was seen.
     * With c false the roles swap. Both return 2 when no character is strong, so "12 34" defers to
     * the fallback.
     */
    private static class a implements c {
        public static final a a = new a(true);
        public static final a b = new a(false);
        private final boolean c;

        private a(boolean flag) {
            c = flag;
        }

        @Override
        public int a(CharSequence text, int start, int length) {
            int result = 1;
            int end = start + length;
            int found = 0;
            for (; start < end; start++) {
                switch (TextDirectionHeuristicsCompat.a(Character.getDirectionality(text.charAt(start)))) {
                    case 0:
                        if (c) {
                            return 0;
                        }
                        found = 1;
                        break;
                    case 1:
                        if (c) {
                            found = 1;
                            break;
                        }
                        return result;
                    default:
                        break;
                }
            }
            // found only records having seen the direction that does not return early, so it
            // yields 1 when c is true and 0 when c is false.
            if (found != 0) {
                if (!c) {
                    result = 0;
                }
            } else {
                result = 2;
            }
            return result;
        }
    }

    private static class b implements c {
        public static final b a = new b();

        @Override
        public int a(CharSequence text, int start, int length) {
            int end = start + length;
            int result;
            // The update clause classifies the character and then advances, and the condition
            // stops once a result other than 2 appears, so the first strong character decides. For
            // two spaces then a left-to-right letter, the results are 2, 2, 1.
            for (result = 2; start < end && result == 2; result = TextDirectionHeuristicsCompat.b(Character.getDirectionality(text.charAt(start))), start++) {}
            return result;
        }
    }

    /**
     * Checker contract: 0 is right to left, 1 is left to right, 2 is undecided.
     */
    private interface c {
        int a(CharSequence text, int start, int length);
    }

    /**
     * Heuristic with a fixed fallback; with a null checker the fallback is the whole answer.
     */
    private static class e_2 extends d {
        private final boolean a;

        e_2(c checker, boolean value) {
            super(checker);
            a = value;
        }

        @Override
        protected boolean a() {
            return a;
        }
    }

    private abstract static class d implements TextDirectionHeuristicCompat {
        private final c a;

        public d(c checker) {
            a = checker;
        }

        /**
         * Only code 2 consults the subclass fallback a(); 0 and 1 are final.
         */
        private boolean b(CharSequence text, int start, int length) {
            boolean result;
            switch (a.a(text, start, length)) {
                case 0:
                    result = true;
                    break;
                case 1:
                    result = false;
                    break;
                default:
                    result = a();
                    break;
            }
            return result;
        }

        protected abstract boolean a();

        @Override
        public boolean isRtl(CharSequence text, int start, int length) {
            // The last test is start + length > text.length() rearranged so it cannot overflow.
            // For text of 5 chars with start 3 and length 3, 5 - 3 = 2 < 3, so it throws.
            if (text == null || start < 0 || length < 0 || text.length() - length < start) {
                throw new IllegalArgumentException();
            }
            return a == null ? a() : b(text, start, length);
        }
    }
}
