/*
 * Immutable holder for the HD-over-Wi-Fi flag passed to and returned from the settings store.
 */
package hu.drabezo.learntopark.util.sharedpreferences.entry;

public class SettingsHdWifiSharedPreferenceEntry {
    private final boolean mValue;

    public SettingsHdWifiSharedPreferenceEntry(boolean value) {
        mValue = value;
    }

    public boolean isValue() {
        return mValue;
    }
}
