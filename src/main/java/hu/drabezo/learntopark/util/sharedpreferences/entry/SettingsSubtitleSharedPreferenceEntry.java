/*
 * Immutable holder for the subtitle flag passed to and returned from the settings store.
 */
package hu.drabezo.learntopark.util.sharedpreferences.entry;

public class SettingsSubtitleSharedPreferenceEntry {
    private final boolean mValue;

    public SettingsSubtitleSharedPreferenceEntry(boolean value) {
        mValue = value;
    }

    public boolean isValue() {
        return mValue;
    }
}
