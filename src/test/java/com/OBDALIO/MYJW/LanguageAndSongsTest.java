/*
 * Checks the language choice and the song pages on a 360 by 640 dp screen. Choosing a language
 * saves it in the activity's preferences, sets the folder the songs are read from and redraws the
 * pager. English first asks for an old or a new variant, and that choice picks the folder. Each
 * song test swipes to page 1 and checks the title, key, body, accent colour and note cards. A
 * number with no song file falls back to the start layout in an error form.
 */
package com.OBDALIO.MYJW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.OBDALIO.MYJW.presettings.NumberPad;
import com.OBDALIO.MYJW.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LanguageAndSongsTest {

    /**
     * getPreferences names its file after the activity's class, here "Central", the same file
     * AppDriver.withLanguage writes.
     */
    private static SharedPreferences prefs(AppDriver app) {
        return app.activity.getPreferences(0);
    }

    /**
     * These are child positions, not song numbers: after three swipes, the song-3 page is still
     * read at index 1.
     */
    private static View page(int index) {
        return MainActivity.pager.getChildAt(index);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void directLanguageChoiceSavesItAndRedrawsThePages() {
        AppDriver app = new AppDriver(null);
        app.tap("Español");
        // A direct choice stores variant 0 and marks the first start done; the picker closes, so
        // its exit is no longer found.
        assertEquals("espanol", prefs(app).getString("LENGUAJE_R5", null));
        assertEquals(0, prefs(app).getInt("LENGUAJE_VARIANT_R5", -1));
        assertTrue(prefs(app).getBoolean("PRIMERA_VEZ_R5", false));
        assertEquals("espanol", Settings.languageFolder);
        assertEquals(null, app.find("windowExit"));
        assertEquals("Cancionero", text(page(0), R.id.start_cantemos_titulo));

        // The first driver's choice was committed to the same file, so clearing it brings the
        // second driver back to the picker.
        app = new AppDriver(() -> RuntimeEnvironment.getApplication().getSharedPreferences("Central", 0)
                .edit().clear().commit());
        app.tap("Русский");
        // Russian is saved as variant 1 and read from "nruso", whereas Spanish uses variant 0 and
        // "espanol".
        assertEquals(1, prefs(app).getInt("LENGUAJE_VARIANT_R5", -1));
        assertEquals("nruso", Settings.languageFolder);
        assertEquals("Песенник", text(page(0), R.id.start_cantemos_titulo));
    }

    @Test
    public void variantWindowChoosesOldOrNewAndLeavingItReturnsToThePicker() {
        AppDriver app = new AppDriver(null);
        app.tap("English");
        // English opens a variant window instead of choosing at once; leaving it brings the picker
        // back, so the Spanish entry can be found again.
        assertNotNull(app.find("variant_old_v"));
        app.tap("windowExit");
        assertNotNull(app.find("Español"));
        app.tap("English");
        app.tap("variant_new_v");
        // The new variant keeps the language code "ingles" but reads its songs from "ningles".
        assertEquals("ingles", prefs(app).getString("LENGUAJE_R5", null));
        assertEquals(1, prefs(app).getInt("LENGUAJE_VARIANT_R5", -1));
        assertEquals("ningles", Settings.languageFolder);
        assertEquals(null, app.find("variant_new_v"));
    }

    /** Swipes to song 1 and checks its header, body and note cards. */
    private static View songOne(AppDriver app, String title, String key, String firstLine, String card) {
        app.tap("swipe-left");
        assertEquals(1, NumberPad.selectedValue);
        View page = page(1);
        assertEquals("1", text(page, R.id.canticoNumeroActual));
        assertEquals(title, text(page, R.id.canticoTitulo));
        assertEquals(key, text(page, R.id.canticoTextoClave));
        TextView body = page.findViewById(R.id.canticoVisorText);
        assertTrue(body.getText().toString().contains("1. " + firstLine));
        ForegroundColorSpan[] colours = ((Spanned) body.getText()).getSpans(0, body.length(), ForegroundColorSpan.class);
        // Only the first ForegroundColorSpan is checked, and it must carry the configured accent
        // colour; a body with no coloured span fails on the array index.
        assertEquals(Settings.accentColor, colours[0].getForegroundColor());
        ViewGroup cards = page.findViewById(R.id.listaTextos);
        assertEquals(3, cards.getChildCount());
        assertEquals(card, text(cards.getChildAt(1), R.id.dataText).trim());
        return page;
    }

    @Test
    public void fullPageLoaderShowsTheOldEnglishSong() {
        AppDriver app = AppDriver.withLanguage("ingles", 0);
        View page = songOne(app, "Morning Light Over the Hills", "(Invented Verse, chapter one)",
                "The morning light comes over the hills,", "Invented Verse, chapter one");
        ViewGroup cards = page.findViewById(R.id.listaTextos);
        // Here the first card is itself a TextView holding a heading, while card 1 keeps its text
        // in child views.
        assertEquals("Notes for this song", ((TextView) cards.getChildAt(0)).getText().toString());
    }

    @Test
    public void plainPageLoaderShowsTheNewEnglishSong() {
        AppDriver app = AppDriver.withLanguage("ingles", 1);
        songOne(app, "Morning Light Over the Hills", "(Invented Verse, chapter one)",
                "The morning light comes over the hills,", "Invented Verse, chapter one");
    }

    @Test
    public void htmlLoaderShowsTheSpanishSong() {
        AppDriver app = AppDriver.withLanguage("espanol", 0);
        View page = songOne(app, "Luz de la mañana", "(Versículo inventado, capítulo uno)",
                "La luz del alba llega ya,", "Versículo inventado");
        ViewGroup cards = page.findViewById(R.id.listaTextos);
        // The Spanish note card also fills dataContent with the body of the note.
        assertEquals("Una nota de ejemplo escrita para este cancionero.", text(cards.getChildAt(1), R.id.dataContent));
    }

    @Test
    public void aNumberWithoutAFileShowsTheStartPageInItsErrorForm() {
        AppDriver app = AppDriver.withLanguage("ingles", 0);
        // Three swipes reach number 3, for which the test expects the start layout titled "Song 3"
        // in red.
        app.tap("swipe-left");
        app.tap("swipe-left");
        app.tap("swipe-left");
        assertEquals(3, NumberPad.selectedValue);
        TextView title = page(1).findViewById(R.id.start_cantemos_titulo);
        assertEquals("Song 3", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
    }
}
