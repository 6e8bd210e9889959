/*
 * Immutable holder for the first-run flag passed to and returned from the settings store.
 */
package hu.drabezo.learntopark.util.sharedpreferences.entry;

public class FirstRunSharedPreferenceEntry {

    private final boolean mFirstRun;

    public FirstRunSharedPreferenceEntry(boolean firstRun) {
        mFirstRun = firstRun;
    }

    public boolean isFirstRun() {
        return mFirstRun;
    }

}
