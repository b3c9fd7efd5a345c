/*
 * Drives the app under Robolectric on a 360 by 640 dp screen and checks a song page's header.
 * Scrolling down shrinks the number and title and hides the play and mode buttons, and scrolling
 * back brings them back, except a mode button that started hidden. The play button opens a view
 * intent whose link depends on the language and variant.
 */
package com.OBDALIO.MYJW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SongHeaderTest {

    @Test
    public void scrollingTheSongShrinksTheHeaderAndHidesItsButtons() {
        AppDriver app = AppDriver.withLanguage("ingles", 0);
        app.tap("swipe-left");
        // The pager keeps its loaded pages as children in page order, starting at the current item
        // minus one, so child 1 is the current page whenever the current item is above 0.
        View page = MainActivity.pager.getChildAt(1);
        TextView number = page.findViewById(R.id.canticoNumeroActual);
        // getTextSize gives pixels, and the sizes are compared within 0.01.
        assertEquals(121f, number.getTextSize(), 0.01f);
        app.tap("scroll-down");
        assertEquals(41f, number.getTextSize(), 0.01f);
        assertEquals(14f, ((TextView) page.findViewById(R.id.canticoTitulo)).getTextSize(), 0.01f);
        assertEquals(View.GONE, page.findViewById(R.id.canticoPlay).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.canticoMode).getVisibility());
        app.tap("scroll-up");
        assertEquals(121f, number.getTextSize(), 0.01f);
        assertEquals(View.VISIBLE, page.findViewById(R.id.canticoPlay).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.canticoMode).getVisibility());
    }

    @Test
    public void theModeButtonStaysHiddenInNruso() {
        AppDriver app = AppDriver.withLanguage("ruso", 1);
        app.tap("swipe-left");
        View page = MainActivity.pager.getChildAt(1);
        assertEquals(View.GONE, page.findViewById(R.id.canticoMode).getVisibility());
        app.tap("scroll-down");
        app.tap("scroll-up");
        assertEquals(View.GONE, page.findViewById(R.id.canticoMode).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.canticoPlay).getVisibility());
    }

    private static String playPage(String code, int variant) {
        AppDriver app = AppDriver.withLanguage(code, variant);
        app.tap("swipe-left");
        app.tap("canticoPlay");
        Intent intent;
        // Earlier started activities are skipped until a view intent appears. If none comes,
        // getNextStartedActivity gives null and intent.getAction() throws, which fails the test.
        do {
            intent = shadowOf(app.activity).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent.getData().toString();
    }

    @Test
    public void playOpensTheDownloadPageOfTheFolder() {
        assertTrue(playPage("ingles", 1).contains("pub=sjjm"));
        assertTrue(playPage("ingles", 0).contains("pub=iasnm"));
    }
}
