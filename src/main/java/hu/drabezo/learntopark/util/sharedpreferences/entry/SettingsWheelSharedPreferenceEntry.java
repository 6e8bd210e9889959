/*
 * Immutable holder for the wheel side string passed to and returned from the settings store.
 */
package hu.drabezo.learntopark.util.sharedpreferences.entry;

public class SettingsWheelSharedPreferenceEntry {
    private final String mSide;

    public SettingsWheelSharedPreferenceEntry(String side) {
        mSide = side;
    }

    public String getSide() {
        return mSide;
    }
}
