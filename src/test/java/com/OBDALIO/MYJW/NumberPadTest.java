/*
 * Checks the number pad that jumps to a song. It opens from the search button with the prompt
 * "154?", and its digit keys build a number. Ok, or auto-open on a second digit, moves the pager
 * to that number. Exit, a tap on the background and back each close the pad without moving.
 * Settings.autoOpen is a shared static that one test turns off, so the After method restores it.
 */
package com.OBDALIO.MYJW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.OBDALIO.MYJW.presettings.NumberPad;
import com.OBDALIO.MYJW.settings.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberPadTest {

    @After
    public void restoreAutoOpen() {
        Settings.autoOpen = true;
    }

    private static AppDriver openPad() {
        AppDriver app = AppDriver.withLanguage("ingles", 0);
        app.tap("buttonsSearch");
        return app;
    }

    /**
     * '<' stands for the back-space key; any other character taps the key named number_pad_ plus
     * that character.
     */
    private static void type(AppDriver app, String keys) {
        for (char key : keys.toCharArray()) {
            app.tap(key == '<' ? "number_pad_back_space" : "number_pad_" + key);
        }
    }

    private static String visor(AppDriver app) {
        return ((TextView) app.find("number_pad_visor")).getText().toString();
    }

    @Test
    public void typingANumberAndOkOpensThatSong() {
        AppDriver app = openPad();
        assertEquals("154?", visor(app));
        type(app, "12");
        assertEquals("12", visor(app));
        app.tap("number_pad_ok");
        assertNull(app.find("number_pad_visor"));
        assertEquals(12, MainActivity.pager.getCurrentItem());
        assertEquals(12, NumberPad.selectedValue);
        assertNotNull(app.find("Song 12"));
    }

    @Test
    public void aSecondDigitAbove15OpensTheSongAtOnce() {
        AppDriver app = openPad();
        type(app, "17");
        assertNull(app.find("number_pad_visor"));
        assertEquals(17, MainActivity.pager.getCurrentItem());
    }

    @Test
    public void withoutAutoOpenNumbersGrowUpTo154() {
        AppDriver app = AppDriver.withLanguage("ingles", 0);
        Settings.autoOpen = false;
        app.tap("swipe-left");
        app.tap("buttonsSearch");
        type(app, "154");
        assertEquals("154", visor(app));
        // Two back-spaces turn 154 into 1, and 5 makes 15. The next 5 would give 155, which is
        // above 154, and the visor starts again at 5. Back-spacing past the first digit leaves the
        // empty prompt.
        type(app, "<<");
        assertEquals("1", visor(app));
        type(app, "55");
        assertEquals("5", visor(app));
        type(app, "<<");
        assertEquals("154?", visor(app));
        // Ok on an empty pad leaves the pager on item 0, although the swipe had moved it to song
        // 1.
        app.tap("number_pad_ok");
        assertEquals(0, MainActivity.pager.getCurrentItem());
    }

    @Test
    public void exitBackgroundAndBackCloseThePadWithoutMoving() {
        AppDriver app = openPad();
        type(app, "2");
        app.tap("number_pad_exit");
        assertNull(app.find("number_pad_visor"));
        app.tap("buttonsSearch");
        // Each way of closing starts from a freshly opened pad, and the pager stays on item 0
        // throughout.
        app.tap("windowNumberBackground");
        assertNull(app.find("number_pad_visor"));
        app.tap("buttonsSearch");
        app.tap("back");
        assertNull(app.find("number_pad_visor"));
        assertEquals(0, MainActivity.pager.getCurrentItem());
    }
}
