/*
 * Immutable holder for the language string passed to and returned from the settings store.
 */
package hu.drabezo.learntopark.util.sharedpreferences.entry;

public class SettingsLanguageSharedPreferenceEntry {
    private final String mLanguage;

    public SettingsLanguageSharedPreferenceEntry(String language) {
        mLanguage = language;
    }

    public String getLanguage() {
        return mLanguage;
    }
}
