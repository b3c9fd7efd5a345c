/*
 * Checks score mode against a local HTTP server on a fixed port. Asking for score mode on song 1
 * offers a download. Yes fetches the scores and unpacks them into a temporary folder set as
 * Settings.appDataDir. The pager then holds two pages, and the pad's WebView shows the score file
 * for the chosen number. Other tests cover switching modes, declining, a server that is down or
 * silent, zip entries that leave their folder, and the lookup of score names by index. The After
 * method stops the server and resets the static mode flags.
 */
package com.OBDALIO.MYJW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.OBDALIO.MYJW.download.ScoreDownloader;
import com.OBDALIO.MYJW.presettings.NumberPad;
import com.OBDALIO.MYJW.settings.Settings;
import com.OBDALIO.MYJW.util.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScoreTest {
    /**
     * A fresh folder for each test, deleted afterwards, so every download starts empty.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        Settings.scoreEnabled = false;
        Settings.autoOpen = true;
    }

    /** English, new songs, on song 1, with an empty download folder. */
    private AppDriver songOne() {
        AppDriver app = AppDriver.withLanguage("ingles", 1);
        // Downloads and score lookups go under this folder, so it must be set before score mode is
        // asked for.
        Settings.appDataDir = storage.getRoot();
        app.tap("swipe-left");
        return app;
    }

    private static void waitFor(AppDriver app, BooleanSupplier done) {
        // Up to 20 settles, each of at least 12 looper rounds, then one last check, so a timeout
        // fails on a clear assertion rather than a later null.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            app.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    private AppDriver downloaded() throws Exception {
        // The server must be listening before Yes is tapped, and because its port is fixed, the
        // After method stops it so the next test can bind again.
        server = ScoreServer.start(ScoreServer.PORT);
        AppDriver app = songOne();
        app.tap("canticoMode");
        assertNotNull(app.find("The scores are not downloaded yet. Download them now?"));
        app.tap("Yes");
        // Ready means both that score mode is on and that the pad's WebView exists.
        waitFor(app, () -> Settings.scoreEnabled && NumberPad.webView != null);
        return app;
    }

    private static String shownScore() {
        // Robolectric renders no web content, so the shown score is read from the last HTML string
        // passed to loadDataWithBaseURL.
        return shadowOf(NumberPad.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void downloadUnpacksTheScoresAndShowsTheScorePage() throws Exception {
        AppDriver app = downloaded();
        File folder = new File(storage.getRoot(), "ningles");
        String[] files = folder.list();
        Arrays.sort(files);
        // 152 files, which by their names are isOK.dat plus sjjm_001 to sjjm_151. Sorted, isOK.dat
        // comes first because 'i' sorts before 's'.
        assertEquals(152, files.length);
        assertEquals("isOK.dat", files[0]);
        assertEquals("sjjm_151.svg", files[151]);
        assertTrue(app.activity.getPreferences(0).getBoolean("TAG_PARTITURA_R5", false));
        // Score mode has 2 pager pages, against 152 in text mode, as the mode-switch test shows.
        assertEquals(2, MainActivity.pager.getAdapter().getCount());
        assertTrue(shownScore().contains("src=\"sjjm_001.svg\""));
        assertEquals("1", NumberPad.pageLabel.getText().toString());
        assertNotNull(app.find("Score mode"));
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertEquals("progress 100% part 2", shadowOf((ProgressDialog) progress).getMessage().toString());
    }

    @Test
    public void numberPadInScoreModeOpensTheScoreOfTheNumber() throws Exception {
        AppDriver app = downloaded();
        app.tap("buttonsSearch");
        app.tap("number_pad_2");
        app.tap("number_pad_ok");
        // With auto-open on, 2 and then ok loads sjjm_002.svg.
        assertTrue(shownScore().contains("src=\"sjjm_002.svg\""));
        assertEquals("2", NumberPad.pageLabel.getText().toString());
        Settings.autoOpen = false;
        app.tap("buttonsSearch");
        // With auto-open off, 1, 5 and 3 build 153; the selected value stays 153 while the page
        // shows sjjm_151.svg.
        for (String digit : new String[]{"1", "5", "3"}) {
            app.tap("number_pad_" + digit);
        }
        app.tap("number_pad_ok");
        assertTrue(shownScore().contains("src=\"sjjm_151.svg\""));
        assertEquals(153, NumberPad.selectedValue);
    }

    @Test
    public void modeButtonsSwitchBackAndForthOnceDownloaded() throws Exception {
        AppDriver app = downloaded();
        // Set by hand so the switch back to text mode has a number to land on; the pager then
        // opens at item 2.
        NumberPad.selectedValue = 2;
        app.tap("cantico_mode_partitura");
        assertFalse(Settings.scoreEnabled);
        assertEquals(152, MainActivity.pager.getAdapter().getCount());
        assertEquals(2, MainActivity.pager.getCurrentItem());
        app.tap("canticoMode");
        // Once the scores are downloaded, the mode button switches straight back with no dialog.
        assertNull(app.dialog());
        assertTrue(Settings.scoreEnabled);
        assertEquals(2, MainActivity.pager.getAdapter().getCount());
    }

    @Test
    public void noLeavesTheModeAsItWas() {
        AppDriver app = songOne();
        app.tap("canticoMode");
        // No closes the offer and keeps text mode with its 152 pages.
        app.tap("No");
        assertNull(app.dialog());
        assertFalse(Settings.scoreEnabled);
        assertEquals(152, MainActivity.pager.getAdapter().getCount());
    }

    @Test
    public void withTheServerDownAnErrorOffersToTryAgain() throws Exception {
        AppDriver app = songOne();
        app.tap("canticoMode");
        app.tap("Yes");
        // With nothing listening, the download ends in an error dialog; starting the server before
        // the second Yes lets the retry succeed.
        waitFor(app, () -> app.find("Error") != null);
        assertTrue(app.screen().contains("Do you want to try again?"));
        server = ScoreServer.start(ScoreServer.PORT);
        app.tap("Yes");
        waitFor(app, () -> app.find("Score mode") != null);
        assertTrue(Settings.scoreEnabled);
    }

    @Test
    public void theStopButtonEndsTheDownloadAndReportsIt() throws Exception {
        // This socket accepts into a backlog of 1 but never answers, so the download hangs and
        // Stop is tapped while it runs. The try closes the socket afterwards.
        try (ServerSocket silent = new ServerSocket(ScoreServer.PORT, 1, InetAddress.getLoopbackAddress())) {
            AppDriver app = songOne();
            app.tap("canticoMode");
            app.tap("Yes");
            app.tap("Stop");
            // Stopping reports the download as incomplete and offers Yes again, and score mode
            // stays off.
            assertTrue(app.screen().contains("The download was not completed."));
            assertNotNull(app.find("Yes"));
        }
        assertFalse(Settings.scoreEnabled);
    }

    @Test
    public void unzipMakesTheFoldersOfItsEntriesAndRejectsAnEntryOutsideItsFolder() throws Exception {
        File zip = storage.newFile("evil.zip");
        // The zip holds a folder entry, a file in a nested folder and an entry whose name climbs
        // out of the target with "../".
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("scores/"));
            out.putNextEntry(new ZipEntry("scores/old/sjjm_001.svg"));
            out.write(1);
            out.putNextEntry(new ZipEntry("../evil.svg"));
            out.write(1);
            out.closeEntry();
        }
        File target = storage.newFolder("target");
        // unzip must throw on the escaping entry after writing the nested file and its folders,
        // and nothing may appear outside target.
        assertThrows(java.io.IOException.class, () -> new FileDownloader().unzip(zip, target));
        assertTrue(new File(target, "scores/old/sjjm_001.svg").isFile());
        assertFalse(new File(storage.getRoot(), "evil.svg").exists());
    }

    @Test
    public void findFileByIndexUsesTheMapOfTheFolder() throws Exception {
        AppDriver app = AppDriver.withLanguage("ingles", 0);
        Settings.appDataDir = storage.getRoot();
        for (String name : new String[]{"ingles/iasnm_003.svg", "ingles/sjjm_003.svg", "ningles/sjjm_003.svg"}) {
            File file = new File(storage.getRoot(), name);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        // Index 2 gives the _003 file, so indexes count from 0. In "ingles" the iasnm name is
        // returned where both names exist, and in "ningles" index 3 finds nothing because no _004
        // file was made.
        assertEquals("iasnm_003.svg", new ScoreDownloader(app.activity, "ingles").findFileByIndex(2));
        assertEquals("sjjm_003.svg", new ScoreDownloader(app.activity, "ningles").findFileByIndex(2));
        assertNull(new ScoreDownloader(app.activity, "ningles").findFileByIndex(3));
    }
}
