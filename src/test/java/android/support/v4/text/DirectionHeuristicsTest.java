/*
 * Checks the text-direction heuristics on short strings that mix Latin and Hebrew. The
 * first-strong heuristics decide by the first strong character in the range and fall back to a
 * fixed answer when there is none. The any-RTL heuristic decides by whether any right-to-left
 * character lies in the range. A range past the text, or null text, is rejected.
 */
package android.support.v4.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectionHeuristicsTest {

    @Test
    public void firstStrongCharacterDecides() {
        assertFalse(TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR.isRtl("abc \u05d0\u05d1", 0, 6));
        // Digits and spaces are not strong, so the Hebrew letter at index 3 decides before the
        // Latin text after it.
        assertTrue(TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR.isRtl("12 \u05d0 abc", 0, 8));
        // No strong character: the fixed answer, false for FIRSTSTRONG_LTR and true for FIRSTSTRONG_RTL.
        assertFalse(TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR.isRtl("123", 0, 3));
        assertTrue(TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL.isRtl("123", 0, 3));
    }

    @Test
    public void anyRightToLeftCharacterDecides() {
        assertTrue(TextDirectionHeuristicsCompat.ANYRTL_LTR.isRtl("abc def \u05d0", 0, 9));
        // A count of 7 covers indexes 0 to 6, which ends before the Hebrew letter at index 8.
        assertFalse(TextDirectionHeuristicsCompat.ANYRTL_LTR.isRtl("abc def \u05d0", 0, 7));
    }

    @Test
    public void rangePastTheTextThrows() {
        // Start 2 plus count 5 runs past the three-character text.
        assertThrows(IllegalArgumentException.class, () -> TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR.isRtl("abc", 2, 5));
        assertThrows(IllegalArgumentException.class, () -> TextDirectionHeuristicsCompat.ANYRTL_LTR.isRtl(null, 0, 0));
    }
}
