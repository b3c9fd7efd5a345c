/*
 * Runs the app as a manual tool rather than a check. It taps each item listed in the taps system
 * property in order. It then prints the screen texts, the last toast, what each shown WebView was
 * asked to load and every activity the app started. Finally it saves PNG renderings of the
 * activity window and of any open dialog under target. Native graphics mode makes drawing produce
 * real pixels for those images.
 */
package com.OBDALIO.MYJW;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs Central in the host as a device would, taps what -Dtaps lists (comma separated),
 * then prints the screen and writes target/screen.png. Not run by the plain test command:
 * mvn -q test -Dtest=Launcher -Dtaps="English,variant_new_v"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    @Test
    public void launch() throws Exception {
        AppDriver app = new AppDriver(null);
        // An unset property gives an empty string, so split yields one empty item that the blank
        // check skips, and only the start screen is reported. Items are trimmed, so spaces after
        // commas are harmless.
        String taps = System.getProperty("taps", "");
        for (String item : taps.split(",")) {
            if (!item.trim().isEmpty()) {
                System.out.println("> " + item.trim());
                app.tap(item.trim());
            }
        }
        System.out.println("=== screen ===");
        System.out.println(app.screen());
        System.out.println("=== last toast ===");
        System.out.println(ShadowToast.getTextOfLatestToast());
        printWebViews(app.activity.getWindow().getDecorView());
        Intent started;
        // Each call removes one intent from the recorded queue, so every started activity is
        // printed once, in start order.
        while ((started = shadowOf(app.activity).getNextStartedActivity()) != null) {
            System.out.println("=== started activity ===");
            System.out.println(started.getAction() + " " + started.getData());
        }
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream fails.
        File png = new File("target/screen.png");
        write(app.activity.getWindow().getDecorView(), png);
        if (app.dialog() != null) {
            write(app.dialog().getWindow().getDecorView(), new File("target/screen-dialog.png"));
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
    }

    /** What each shown WebView was given to load (the host lays out no web content). */
    private static void printWebViews(View view) {
        if (view instanceof WebView && view.isShown()) {
            // Only the last loadDataWithBaseURL call is recorded, so a WebView given content
            // another way prints nothing.
            ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            if (load != null) {
                System.out.println("=== web view ===");
                System.out.println("base URL: " + load.baseUrl);
                System.out.println(load.data);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printWebViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void write(View view, File file) throws Exception {
        // The bitmap takes the view's laid-out size, so a view that was never measured, with a
        // width or height of 0, makes createBitmap throw. PNG is lossless, so the quality of 100
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
