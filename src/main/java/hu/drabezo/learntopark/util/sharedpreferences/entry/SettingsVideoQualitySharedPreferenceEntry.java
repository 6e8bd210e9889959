package hu.drabezo.learntopark.util.sharedpreferences.entry;

/**
 * Immutable holder for the stored video quality name, kept as plain text.
 */
public class SettingsVideoQualitySharedPreferenceEntry {

    private final String mQuality;

    public SettingsVideoQualitySharedPreferenceEntry(String side) {
        mQuality = side;
    }

    public String getQuality() {
        return mQuality;
    }
}
