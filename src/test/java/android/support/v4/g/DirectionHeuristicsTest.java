package android.support.v4.g;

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
        assertFalse(e.c.a("abc \u05d0\u05d1", 0, 6));
        assertTrue(e.c.a("12 \u05d0 abc", 0, 8));
        // No strong character: the fixed answer, false for c and true for d.
        assertFalse(e.c.a("123", 0, 3));
        assertTrue(e.d.a("123", 0, 3));
    }

    @Test
    public void anyRightToLeftCharacterDecides() {
        assertTrue(e.e_3.a("abc def \u05d0", 0, 9));
        assertFalse(e.e_3.a("abc def \u05d0", 0, 7));
    }

    @Test
    public void rangePastTheTextThrows() {
        assertThrows(IllegalArgumentException.class, () -> e.c.a("abc", 2, 5));
        assertThrows(IllegalArgumentException.class, () -> e.e_3.a(null, 0, 0));
    }
}
