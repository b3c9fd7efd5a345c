/*
 * Builds the list of selectable languages from four parallel string-array resources and looks up
 * app strings by resource name. A resource name is the language folder, then an underscore, then
 * the key.
 */
package com.OBDALIO.MYJW.settings;

import android.content.Context;
import android.content.res.Resources;

import com.OBDALIO.MYJW.R;
import com.OBDALIO.MYJW.model.Entry;

import java.util.ArrayList;
import java.util.List;

public class Localizer {
    private Context context;
    private List<Entry> languages;

    public Localizer(Context context) {
        this.context = context;
        languages = new ArrayList<>();
        Resources res = context.getResources();
        String[] languageNames = res.getStringArray(R.array.app_languages);
        String[] languageVariants = res.getStringArray(R.array.app_language_variants);
        String[] languageCodes = res.getStringArray(R.array.app_languages_codes);
        String[] languageMotors = res.getStringArray(R.array.app_language_motor);

        // The loop runs over languageNames, so each of the other three arrays must be at least as
        // long. Otherwise indexing throws.
        for (int i = 0; i < languageNames.length; i++) {
            languages.add(new Entry(languageNames[i], languageVariants[i], languageMotors[i], languageCodes[i]));
        }
    }

    public static String getLocalizedString(String string, Context context) {
        // For the variant folder the leading "n" is dropped. So "ningles" with key "title" looks
        // up "ingles_title", the same string the other variant uses. getDefaultString keeps the
        // prefix and looks up "ningles_title". getIdentifier returns 0 for a missing name, and
        // getString then throws Resources.NotFoundException.
        if (Settings.languageFolder.startsWith("n")) {
            return context.getString(context.getResources().getIdentifier(Settings.languageFolder.replaceFirst("n", "") + "_" + string, "string", context.getPackageName()));
        } else {
            return context.getString(context.getResources().getIdentifier(Settings.languageFolder + "_" + string, "string", context.getPackageName()));
        }
    }

    public static String getDefaultString(String string, Context context) {
        return context.getString(context.getResources().getIdentifier(Settings.languageFolder + "_" + string, "string", context.getPackageName()));
    }

    public List<Entry> getLanguages() {
        return languages;
    }
}
