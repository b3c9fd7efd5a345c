/*
 * Checks how the main activity starts and ends. A first start with no saved language shows the
 * language picker with its exit disabled. Start-up with the installed signature ends the process
 * and asks for storage permission under request code 12254. Only a grant under that code sets the
 * storage flag. Destroy removes the .dat and .data files from the cache folder and keeps the
 * others.
 */
package com.OBDALIO.MYJW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import com.OBDALIO.MYJW.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CentralTest {

    @Test
    public void firstStartShowsTheLanguagePicker() {
        AppDriver app = new AppDriver(null);
        List<String> texts = AppDriver.texts(app.activity.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("Language", "English", "Español", "Русский")));
        assertFalse(app.find("windowExit").isEnabled());
    }

    @Test
    public void signatureCheckEndsTheProcessAndAsksForStorage() {
        AppDriver app = new AppDriver(null);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE",
                shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(12254, shadowOf(app.activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void permissionResultSetsCompactLayoutOnlyWhenGranted() {
        AppDriver app = new AppDriver(null);
        Settings.storageGranted = false;
        // An empty result, a denial (-1) and a grant under another request code each leave the
        // flag false; only a grant (0) for 12254 sets it.
        app.activity.onRequestPermissionsResult(12254, new String[0], new int[0]);
        assertFalse(Settings.storageGranted);
        app.activity.onRequestPermissionsResult(12254, new String[]{"p"}, new int[]{-1});
        assertFalse(Settings.storageGranted);
        app.activity.onRequestPermissionsResult(1, new String[]{"p"}, new int[]{0});
        assertFalse(Settings.storageGranted);
        app.activity.onRequestPermissionsResult(12254, new String[]{"p"}, new int[]{0});
        assertTrue(Settings.storageGranted);
    }

    @Test
    public void destroyDeletesTheCachedPages() throws Exception {
        AppDriver app = new AppDriver(null);
        File cache = app.activity.getCacheDir();
        // Two .dat files and one .data file are expected to go, and the .txt file to stay.
        for (String name : new String[]{"a.dat", "b.dat", "temp.data", "keep.txt"}) {
            new File(cache, name).createNewFile();
        }
        // The lifecycle goes through pause and stop before destroy, as it does for a real
        // activity.
        app.controller.pause().stop().destroy();
        assertEquals(Arrays.asList("keep.txt"), Arrays.asList(cache.list()));
    }
}
