/*
 * Holds the app's settings as static fields that other classes read directly. The static block
 * picks the storage folders when the class loads. The constructor then reads saved values from the
 * activity's private preferences and fixes the colours and their hex forms. It builds the font
 * lists and derives languageFolder and fontStyle from the saved values. It also makes the Songs
 * folder and counts the files in the language folder. The save methods and countLanguageFiles
 * depend on prefs and languageFolder, so one Settings must be built first.
 */
package com.OBDALIO.MYJW.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.OBDALIO.MYJW.Central;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Settings {

    //File system
    public static File appDataDir;
    public static File songsDir;
    public static boolean animations = false;
    public static List<Typeface> fontFaces;
    public static List<String> fontNames;
    //Text Colors
    public static String textColorHex;
    public static String hintColorHex;
    public static String titleColorHex;
    public static String accentColorHex;
    //Settings Vars
    public static boolean wideIndent;
    public static String language;
    public static String languageFolder;
    public static boolean visorExperimental;
    public static int languageVariant;
    public static int languageFileCount;
    public static boolean autoOpen;
    public static int textSize;
    public static int textColor;
    public static int hintColor;
    public static int titleColor;
    public static int accentColor;
    /** A language has been picked, so the language window no longer opens at the start. */
    public static boolean languageChosen;
    public static boolean bold;
    public static boolean italic;
    public static int fontStyle;
    public static int fontIndex;
    /**
     * Maps fontStyle (0..3), set by updateFontStyle, to a Typeface style.
     */
    public static final int[] fontStyles = {
            Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC, Typeface.NORMAL
    };
    public static boolean scoreEnabled;
    /** Black buttons and start page with white text. */
    public static boolean nightMode;
    /** Writing to external storage is allowed. */
    public static boolean storageGranted;
    /**
     * These four fonts fill indexes 0 to 3 of fontFaces. Fonts from assets/fonts follow in listing
     * order, so fontIndex 4 is the first asset font.
     */
    public Typeface[] builtinFonts = new Typeface[]{
            Typeface.DEFAULT, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE
    };
    public String[] builtinFontNames = new String[]{
            "Normal", "Sans-Serif", "Serif", "Monospace"
    };
    public static boolean showData = true;
    public static boolean simplifyChorus = false;
    /** Shows the tired-eyes view. */
    public static boolean tiredEyes = false;
    public static SharedPreferences prefs;

    public Settings(Activity p) {
        Log.i("appInfo", "Loading Data Saved");
        // getPreferences uses a file tied to this activity, so save methods write only where this
        // activity's settings are read.
        prefs = p.getPreferences(Context.MODE_PRIVATE);
        visorExperimental = prefs.getBoolean("TAG_VISOR_EXP_R5", false);
        // Defaults apply on first run: "ingles" with variant 1, which gives the folder "ningles",
        // and text size 22.
        language = prefs.getString("LENGUAJE_R5", "ingles");
        languageVariant = prefs.getInt("LENGUAJE_VARIANT_R5", 1);
        textSize = prefs.getInt("TEXT_SIZE_R5", 22);
        textColor = Color.BLACK;
        hintColor = Color.GRAY;
        titleColor = 0xffd81b60;
        accentColor = 0xffd81b60;
        // The hex strings are used inside HTML font tags, so they are derived right after the int
        // colours are fixed.
        textColorHex = toHexColor(textColor);
        hintColorHex = toHexColor(hintColor);
        titleColorHex = toHexColor(titleColor);
        accentColorHex = toHexColor(accentColor);
        autoOpen = prefs.getBoolean("AUTO_OPEN_R5", true);
        languageChosen = prefs.getBoolean("PRIMERA_VEZ_R5", false);
        bold = prefs.getBoolean("NEGRITA_R5", false);
        italic = prefs.getBoolean("CURSIVA_R5", false);
        scoreEnabled = prefs.getBoolean("TAG_PARTITURA_R5", false);
        // The order matters: updateLanguageFolder must run before countLanguageFiles, which lists
        // that folder.
        loadFonts(p);
        updateLanguageFolder();
        updateFontStyle(bold, italic);
        createSongsDir();
        countLanguageFiles();
    }

    private String toHexColor(int color) {
        // The alpha byte is masked off, so Color.BLACK gives "#000000" and Color.GRAY gives
        // "#888888".
        return String.format("#%06X", (0xFFFFFF & color));
    }

    private void countLanguageFiles() {
        try {
            // On failure the count keeps its previous value, or 0 if it was never set.
            languageFileCount = Central.context.getResources().getAssets().list(languageFolder).length;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void loadFonts(Context c) {
        try {
            fontFaces = new ArrayList<>();
            fontNames = new ArrayList<>();
            AssetManager am = c.getAssets();
            // If this listing throws, both lists stay empty, not holding even the built-in fonts.
            String[] assetFontNames = am.list("fonts");

            fontFaces.addAll(Arrays.asList(builtinFonts));
            fontNames.addAll(Arrays.asList(builtinFontNames));

            for (String fname : assetFontNames) {
                fontFaces.add(Typeface.createFromAsset(am, "fonts/" + fname));
                fontNames.add(fname);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void saveInt(String key, int value) {
        // apply() writes in the background. The static field that mirrors the key is not updated
        // here.
        prefs.edit().putInt(key, value).apply();
        Log.i("appInfo", "Saved \"INT\" >> " + key + " " + value);
    }

    public static void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        Log.i("appInfo", "Saved \"String\" >> " + key + " " + value);
    }

    public static void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        Log.i("appInfo", "Saved \"Bool\" >> " + key + " " + value);
    }

    // fontStyle is an index into fontStyles
    private void updateFontStyle(boolean bold, boolean italic) {
        // Maps the two flags to an index into fontStyles. For example, bold only gives 0, which is
        // Typeface.BOLD, and neither flag gives 3, which is Typeface.NORMAL.
        if (bold && italic) {
            fontStyle = 2;
        }
        if (bold && !italic) {
            fontStyle = 0;
        }
        if (!bold && italic) {
            fontStyle = 1;
        }
        if (!bold && !italic) {
            fontStyle = 3;
        }
    }

    private void updateLanguageFolder() {
        if (languageVariant == 1) {
            // Variant 1 adds an "n" prefix, so "ingles" becomes "ningles".
            // Localizer.getLocalizedString removes it again.
            languageFolder = "n" + language;
        } else {
            languageFolder = language;
        }
    }

    private boolean createSongsDir() {
        // mkdir returns false when the folder already exists or cannot be made. Its parent,
        // appDataDir, must already exist.
        boolean created = songsDir.mkdir();
        return created;
    }

    static {
        // Uses the second external files directory when there is one and it is mounted (an
        // unmounted one is null), otherwise the first. Runs when the class is loaded, so
        // Central.context must already be set.
        File[] dirs = ContextCompat.getExternalFilesDirs(Central.context, null);
        appDataDir = dirs.length > 1 && dirs[1] != null ? dirs[1] : dirs[0];
        songsDir = new File(appDataDir, "Songs");
    }
}
