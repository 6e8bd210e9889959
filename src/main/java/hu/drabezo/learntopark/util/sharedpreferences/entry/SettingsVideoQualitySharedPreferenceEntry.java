/*
 * Immutable holder for the video quality string passed to and returned from the settings store.
 */
package hu.drabezo.learntopark.util.sharedpreferences.entry;

public class SettingsVideoQualitySharedPreferenceEntry {

    private final String mQuality;

    public SettingsVideoQualitySharedPreferenceEntry(String quality) {
        mQuality = quality;
    }

    public String getQuality() {
        return mQuality;
    }
}
