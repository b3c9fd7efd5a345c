/*
 * Checks the options panel opened from the more button on song 1. It covers text-size mode, the
 * settings window, options locked to the paid app, score mode's refusal of text size, a tap on a
 * panel that is closing, and back and rotation. The pager is hidden while the panel is open and
 * shown again in text-size mode and when the panel closes. Settings.scoreEnabled is a shared
 * static that one test sets, so the After method clears it.
 */
package com.OBDALIO.MYJW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.OBDALIO.MYJW.presettings.NumberPad;
import com.OBDALIO.MYJW.presettings.WindowHelper;
import com.OBDALIO.MYJW.settings.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OptionsTest {

    @After
    public void leaveScoreMode() {
        Settings.scoreEnabled = false;
    }

    private static AppDriver songOne() {
        AppDriver app = AppDriver.withLanguage("ingles", 0);
        app.tap("swipe-left");
        return app;
    }

    private static TextView songText() {
        return MainActivity.pager.getChildAt(1).findViewById(R.id.canticoVisorText);
    }

    @Test
    public void textSizeModeResizesTheShownSongAndSavesTheSize() {
        AppDriver app = songOne();
        app.tap("buttonsMore");
        assertEquals(View.GONE, MainActivity.pager.getVisibility());
        app.tap("preSettingsTamaño");
        assertEquals(View.VISIBLE, MainActivity.pager.getVisibility());
        assertNull(app.find("preSettingsAdvance"));
        app.tap("preSettingsLetraMas");
        app.tap("preSettingsLetraMas");
        app.tap("preSettingsLetraMenos");
        // The steps come to one net step up; the test expects 23 px, and the size is saved as the
        // integer 23.
        assertEquals(23f, songText().getTextSize(), 0.01f);
        assertEquals(23, app.activity.getPreferences(0).getInt("TEXT_SIZE_R5", 0));
        // The first exit leaves text-size mode and returns to the panel, so the advanced entry
        // shows again; the second exit closes the panel.
        app.tap("preSettingsExit");
        assertNotNull(app.find("preSettingsAdvance"));
        app.tap("preSettingsExit");
        assertNull(app.find("preSettingsExit"));
        assertEquals(View.VISIBLE, MainActivity.pager.getVisibility());
    }

    @Test
    public void settingsWindowSavesBoldAndAppliesItOnClose() {
        AppDriver app = songOne();
        app.tap("buttonsMore");
        app.tap("preSettingsAdvance");
        assertNull(app.find("settings_visor_exp"));
        app.tap("settingsCheckNegrita");
        // The checkbox saves its value at once, but Settings.bold only changes when the window
        // closes, and the song is then redrawn in bold.
        assertTrue(app.activity.getPreferences(0).getBoolean("NEGRITA_R5", false));
        assertFalse(Settings.bold);
        app.tap("windowExit");
        assertTrue(Settings.bold);
        assertEquals(Typeface.BOLD, songText().getTypeface().getStyle());
    }

    @Test
    public void lockedOptionsOfferThePaidAppAndKeepTheirValues() {
        AppDriver app = songOne();
        app.tap("buttonsMore");
        // A locked option closes the panel and opens a dialog offering the paid version; declining
        // closes that dialog.
        app.tap("preSettings_night_mode");
        assertNull(app.find("preSettingsAdvance"));
        assertNotNull(app.find("This option is part of the paid version of the app."));
        app.tap("No, thanks");
        assertNull(app.dialog());

        app.tap("buttonsMore");
        app.tap("preSettingsAdvance");
        app.tap("scroll-down");
        app.tap("settings_check_visor_inteligente");
        // Tapping this locked checkbox leaves it unchecked, and "Get it" in the dialog starts a
        // view intent for the store page.
        assertFalse(((CheckBox) app.find("settings_check_visor_inteligente")).isChecked());
        app.tap("Get it");
        Intent store = shadowOf(app.activity).getNextStartedActivity();
        // Other intents may be started first, so the queue is read up to the first ACTION_VIEW.
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
            store = shadowOf(app.activity).getNextStartedActivity();
        }
        assertTrue(store.getData().toString().startsWith("https://play.google.com/store/apps/details"));
    }

    @Test
    public void scoreModeRefusesTextSize() {
        AppDriver app = songOne();
        Settings.scoreEnabled = true;
        app.tap("buttonsMore");
        app.tap("preSettingsTamaño");
        // The refusal comes as a toast; the panel stays open and does not enter text-size mode.
        assertEquals("Not possible in score mode", ShadowToast.getTextOfLatestToast());
        assertNull(app.find("preSettingsLetraMas"));
        assertNotNull(app.find("preSettingsAdvance"));
    }

    @Test
    public void aTapOnAClosingPanelIsIgnored() {
        AppDriver app = songOne();
        app.tap("buttonsMore");
        View exit = app.find("preSettingsExit");
        // performClick runs at once with no settle, so the background tap leaves the panel still
        // closing. Creating a NumberPad then makes the pad the current window, and the late exit
        // tap on the old panel must not replace it.
        app.find("preSettingsBackground").performClick();
        new NumberPad(MainActivity.parentLayout);
        exit.performClick();
        assertEquals(NumberPad.view, WindowHelper.currentView);
    }

    @Test
    public void backClosesTheWindowAndRotationReopensTheOptionsPanel() {
        AppDriver app = songOne();
        app.tap("buttonsMore");
        assertEquals(1, Central.openWindow);
        Configuration landscape = new Configuration(app.activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // settle is called by hand because the configuration change does not go through tap; the
        // options panel must be shown again afterwards.
        app.controller.configurationChange(landscape);
        app.settle();
        assertNotNull(app.find("preSettingsAdvance"));
        app.tap("back");
        assertNull(app.find("preSettingsAdvance"));
        assertEquals(View.VISIBLE, MainActivity.pager.getVisibility());
    }
}
