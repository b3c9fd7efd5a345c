/*
 * Checks the song loaders, which return five strings (index 0 the number, 1 the title, 3 the HTML
 * text, 4 a note) and may add cards to a given layout. Each test picks a language through
 * AppDriver and calls doInBackground directly on the test thread. Where a test needs the views the
 * loader queued, it idles the main looper first. Display settings are static and are reset after
 * each test.
 */
package com.OBDALIO.MYJW.html;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.OBDALIO.MYJW.AppDriver;
import com.OBDALIO.MYJW.MainActivity;
import com.OBDALIO.MYJW.R;
import com.OBDALIO.MYJW.Special.CanticoFragment;
import com.OBDALIO.MYJW.settings.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    private static final String UP = "\u2191";
    private static final String EIGHT = "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0";

    @After
    public void restoreDisplaySettings() {
        // Settings fields are static and outlive a test, so a test that sets them would otherwise
        // change the text that later tests see.
        Settings.simplifyChorus = false;
        Settings.wideIndent = false;
    }

    private LinearLayout container;

    private String[] full(String song) {
        AppDriver.withLanguage("ingles", 0);
        container = new LinearLayout(MainActivity.pager.getContext());
        String[] page = new FullPageLoader(song, container).doInBackground();
        // Runs the work the loader posted to the main looper, so its views are in container before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void repeatedChorusIsAShortHeaderOrTheWholeChorus() {
        String whole = full("1")[3];
        assertFalse(whole.contains(UP));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // occurrences even when the phrase ends the text: "aXbX" split on X gives a, b and an
        // empty string, which is 3 pieces and 2 occurrences.
        assertEquals(2, whole.split("Sing out together, every one!", -1).length - 1);
        Settings.simplifyChorus = true;
        String header = full("1")[3];
        // With simplifyChorus on, the repeat becomes its first line between two up arrows, and the
        // full chorus line occurs only once.
        assertTrue(header.contains(UP + "&nbsp;Sing out, sing out, the day has begun, " + UP));
        assertEquals(1, header.split("Sing out together, every one!", -1).length - 1);
    }

    @Test
    public void wideIndentDoublesTheIndentOfEveryOtherLine() {
        assertFalse(full("1")[3].contains(EIGHT));
        Settings.wideIndent = true;
        // EIGHT is eight no-break spaces in a row, and it is found only once wideIndent is on.
        assertTrue(full("1")[3].contains(EIGHT));
    }

    @Test
    public void listItemsAreNumberedInTheAccentColour() {
        String[] page = full("2");
        assertEquals("2", page[0]);
        assertTrue(page[3].contains("<font color=\"#D81B60\"><b>1. </b></font>"));
        assertTrue(page[3].contains("<font color=\"#D81B60\"><b>2. </b></font>"));
        assertEquals("Notes for this song", page[4]);
        // Child 1 is the second card the loader added, read after the main looper ran.
        assertEquals("Sample Reference, part two", ((TextView) container.getChildAt(1).findViewById(R.id.dataText)).getText());
    }

    @Test
    public void plainLoaderNumbersTheVerseLines() {
        AppDriver.withLanguage("ruso", 1);
        // The looper is not idled here, because only the returned strings are checked and not the
        // cards.
        String[] page = new PlainPageLoader("2", new LinearLayout(MainActivity.pager.getContext())).doInBackground();
        assertEquals("Тихая река", page[1]);
        assertTrue(page[3].contains("<b>2. </b></font> Когда же вечер тени шлёт, как в 1914."));
    }

    @Test
    public void htmlLoaderSplitsTheTitleIntoNumberAndName() {
        AppDriver.withLanguage("espanol", 0);
        LinearLayout cards = new LinearLayout(MainActivity.pager.getContext());
        String[] page = new HtmlLoader("2", cards).doInBackground();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", page[0]);
        assertEquals("El río tranquilo", page[1]);
        assertEquals("(Referencia de ejemplo, parte dos)", page[2]);
        assertTrue(page[3].contains("<b>2. </b></font>"));
        assertTrue(page[3].contains("Y cuando cae la tarde al fin, como en 1992."));
        assertEquals("Resumen de ejemplo del cántico", page[4]);
        assertEquals(2, cards.getChildCount());
    }

    @Test
    public void songsAbove135OfTheOldSpanishUseTheFullPageLoader() throws Exception {
        AppDriver.withLanguage("espanol", 0);
        String[][] page = new String[1][];
        // The one-element array carries the result out of the lambda, which can capture only
        // effectively final locals. join makes that write visible to this thread.
        Thread worker = new Thread(() -> page[0] = new CanticoFragment().fetchContent(1, 136,
                new LinearLayout(MainActivity.pager.getContext())));
        worker.start();
        worker.join();
        assertEquals("136", page[0][0]);
        assertEquals("Canción de ejemplo final", page[0][1]);
    }

    @Test
    public void aMissingAssetGivesFiveEmptyStringsAndThePageShowsItsErrorTexts() {
        AppDriver app = AppDriver.withLanguage("ingles", 0);
        String[] empty = {"", "", "", "", ""};
        LinearLayout box = new LinearLayout(app.activity);
        // Song 99 has no asset, and each of the three loaders gives five empty strings for it,
        // with no null and no exception.
        assertArrayEquals(empty, new FullPageLoader("99", box).doInBackground());
        assertArrayEquals(empty, new PlainPageLoader("99", box).doInBackground());
        assertArrayEquals(empty, new HtmlLoader("99", box).doInBackground());

        CanticoFragment fragment = new CanticoFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("posicion", 99);
        fragment.setArguments(arguments);
        // The stub adapter's createPage builds the fragment's view in the pager directly, and the
        // posicion argument becomes the song number.
        View page = MainActivity.pager.getAdapter().createPage(fragment, MainActivity.pager);
        app.settle();
        assertEquals("99", ((TextView) page.findViewById(R.id.canticoNumeroActual)).getText().toString());
        assertEquals("No title", ((TextView) page.findViewById(R.id.canticoTitulo)).getText().toString());
        assertEquals("No key text", ((TextView) page.findViewById(R.id.canticoTextoClave)).getText().toString());
        // The text is compared after trim, so whitespace around the message does not count.
        assertEquals("The content of this song could not be loaded.",
                ((TextView) page.findViewById(R.id.canticoVisorText)).getText().toString().trim());
    }
}
