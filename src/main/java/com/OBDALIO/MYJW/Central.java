/*
 * Main activity. onCreate publishes itself, its assets, resources and support fragment manager in
 * static fields, then builds Settings, then MainActivity, which binds the layout's views into its
 * own static fields, then a WindowHelper over the parent layout. The order matters: MainActivity
 * reads Central.context and Central.activity, the helpers need MainActivity.parentLayout, and
 * setupPager needs MainActivity.pager and fragmentManager. Afterwards it may open the language
 * window, attaches the song pager and runs the IntegrityChecker calls. Back presses, button clicks
 * and configuration changes are routed to the shared WindowHelper state.
 */
package com.OBDALIO.MYJW;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.OBDALIO.MYJW.Special.SongPagerAdapter;
import com.OBDALIO.MYJW.html.FullPageLoader;
import com.OBDALIO.MYJW.presettings.LanguageWindow;
import com.OBDALIO.MYJW.presettings.NumberPad;
import com.OBDALIO.MYJW.presettings.PreSettingsView;
import com.OBDALIO.MYJW.presettings.WindowHelper;
import com.OBDALIO.MYJW.settings.Settings;
import com.OBDALIO.MYJW.util.IntegrityChecker;

public class Central extends AppCompatActivity {
    /**
     * activity and context hold the same instance, set in onCreate, and stay null until then.
     */
    public static Activity activity;
    public static AssetManager assets;
    public static Context context;
    /**
     * The open window: 1 the options panel, 2 the language or settings window, 3 the number pad,
     * 0 none.
     */
    public static int openWindow;
    public static Resources resources;
    /** The options panel was left in text-size mode. */
    public static boolean textSizeMode;
    public static FragmentManager fragmentManager;
    /**
     * Created in onCreate, so onConfigurationChanged relies on onCreate having run first.
     */
    WindowHelper windowHelper;

    /**
     * Needs MainActivity.pager and fragmentManager, both set in onCreate before this runs. The
     * listener fires on every scroll frame, so NumberPad.selectedValue follows the first visible
     * page during a swipe, not only the settled one.
     */
    public void setupPager() {
        MainActivity.pager.setAdapter(new SongPagerAdapter(fragmentManager));
        MainActivity.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Copies the position into NumberPad.selectedValue only while
                // Settings.scoreEnabled is false.
                if (!Settings.scoreEnabled) {
                    NumberPad.selectedValue = position;
                }
            }

            @Override
            public void onPageSelected(int position) {}
        });
    }

    public void showIntroIfNeeded() {
        // Opens the language window only when Settings.languageChosen is false.
        if (!Settings.languageChosen) {
            new LanguageWindow(context, MainActivity.parentLayout);
        }
    }

    /**
     * An open helper window takes the back press and is hidden; only when none is open does the
     * activity handle it normally.
     */
    public void onBackPressed() {
        if (WindowHelper.currentView != null) {
            WindowHelper.hide(WindowHelper.currentView, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each click builds a fresh NumberPad or PreSettingsView over the parent layout and keeps no
     * reference to it. Ids other than these two are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonsSearch:
                new NumberPad(MainActivity.parentLayout);
                break;
            case R.id.buttonsMore:
                new PreSettingsView(MainActivity.parentLayout);
                break;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the static openWindow field; newConfig is only passed to super.
        windowHelper.handleAction(openWindow);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interface_final);
        context = this;
        activity = this;
        assets = getAssets();
        resources = getResources();
        // Settings is built before MainActivity because applyButtonBackgrounds, run from
        // MainActivity's constructor, reads Settings.nightMode, hintColor and tiredEyes.
        fragmentManager = getSupportFragmentManager();
        new Settings(this);
        // Binds MainActivity's static view fields; WindowHelper, the intro window and setupPager
        // all use them, so they must come after.
        new MainActivity(this);
        windowHelper = new WindowHelper(context, MainActivity.parentLayout);
        showIntroIfNeeded();
        setupPager();
        IntegrityChecker.verifyAccess();
        IntegrityChecker.getSignature();
    }

    protected void onDestroy() {
        // The FullPageLoader cache is cleared before the superclass teardown.
        FullPageLoader.clearCache();
        super.onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // 12254 must match the request code used when the permission is requested. An empty
        // grantResults, as after a cancelled request, leaves storageGranted unchanged.
        switch (requestCode) {
            case 12254:
                // Only the first result is checked, so a request for several permissions counts as
                // granted when the first one was.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Settings.storageGranted = true;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
