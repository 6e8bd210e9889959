/*
 * Persists app settings in an injected SharedPreferences store, one key per setting, and converts
 * between the stored primitives and small immutable entry objects. Each save method opens an
 * editor, writes one value, commits synchronously and returns commit's success flag. Each getter
 * reads its key with a fallback default and wraps the result. A setting's save and read methods
 * share a key constant, so a value round-trips only through that pair.
 */
package hu.drabezo.learntopark.util.sharedpreferences;

import android.content.SharedPreferences;

import hu.drabezo.learntopark.util.LanguageSettings;
import hu.drabezo.learntopark.util.VideoQuality;
import hu.drabezo.learntopark.util.sharedpreferences.entry.FirstRunSharedPreferenceEntry;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsHdWifiSharedPreferenceEntry;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsLanguageSharedPreferenceEntry;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsSubtitleSharedPreferenceEntry;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsVideoQualitySharedPreferenceEntry;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsWheelSharedPreferenceEntry;

public class SettingsSharedPreferences {

    /**
     * Key names are package-private so other classes in this package can address the same entries;
     * renaming a string leaves values already stored under the old name unread.
     */
    static final String KEY_FIRST_RUN = "first_run";
    static final String KEY_WHEEL_CHOICE = "wheel_choice";
    static final String KEY_LANGUAGE = "language";
    static final String KEY_VIDEO_QUALITY = "video_quality";
    static final String KEY_HD_WIFI = "hd_wifi";
    static final String KEY_SUBTITLE = "subtitle";

    /**
     * Store supplied by the caller; every method reads or writes it directly, with nothing cached
     * in this class.
     */
    private SharedPreferences mSharedPreferences;

    public SettingsSharedPreferences(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    public boolean saveWheelInfo(SettingsWheelSharedPreferenceEntry entry) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_WHEEL_CHOICE, entry.getSide());
        // commit() writes synchronously and returns whether the change reached storage; every save
        // method below follows the same pattern.
        return editor.commit();
    }

    public SettingsWheelSharedPreferenceEntry getWheelInfo() {
        // An empty string comes back when no side has been saved, so callers must handle a blank
        // side.
        String side = mSharedPreferences.getString(KEY_WHEEL_CHOICE, "");
        return new SettingsWheelSharedPreferenceEntry(side);
    }

    public boolean saveLanguageSettings(SettingsLanguageSharedPreferenceEntry entry) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_LANGUAGE, entry.getLanguage());
        return editor.commit();
    }

    public SettingsLanguageSharedPreferenceEntry getLanguageSettings() {
        // Falls back to the ENG constant's toString() form, so a store with no saved language
        // reads as that language.
        String language = mSharedPreferences.getString(KEY_LANGUAGE, LanguageSettings.Language.ENG.toString());
        return new SettingsLanguageSharedPreferenceEntry(language);
    }

    public boolean saveVideoQualitySettings(SettingsVideoQualitySharedPreferenceEntry entry) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_VIDEO_QUALITY, entry.getQuality());
        return editor.commit();
    }

    public SettingsVideoQualitySharedPreferenceEntry getVideoQualitySettings() {
        // Falls back to the Normal constant's toString() form when no quality has been saved.
        String quality = mSharedPreferences.getString(KEY_VIDEO_QUALITY, VideoQuality.Normal.toString());
        return new SettingsVideoQualitySharedPreferenceEntry(quality);
    }

    public boolean saveHdWifiInfoSettings(SettingsHdWifiSharedPreferenceEntry entry) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_HD_WIFI, entry.isValue());
        return editor.commit();
    }

    public boolean saveSubtitleInfoSettings(SettingsSubtitleSharedPreferenceEntry entry) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_SUBTITLE, entry.isValue());
        return editor.commit();
    }

    public SettingsHdWifiSharedPreferenceEntry getHdWifiSettings() {
        // Defaults to true when nothing is stored, as the subtitle flag below does.
        boolean value = mSharedPreferences.getBoolean(KEY_HD_WIFI, true);
        return new SettingsHdWifiSharedPreferenceEntry(value);
    }

    public SettingsSubtitleSharedPreferenceEntry getSubtitleSettings() {
        boolean value = mSharedPreferences.getBoolean(KEY_SUBTITLE, true);
        return new SettingsSubtitleSharedPreferenceEntry(value);
    }

    public boolean saveFirstRun(FirstRunSharedPreferenceEntry entry) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_FIRST_RUN, entry.isFirstRun());
        return editor.commit();
    }

    public FirstRunSharedPreferenceEntry getFirstRun() {
        // A missing key reads as true, so a fresh store reports a first run until saveFirstRun
        // stores false.
        boolean firstRun = mSharedPreferences.getBoolean(KEY_FIRST_RUN, true);
        return new FirstRunSharedPreferenceEntry(firstRun);
    }

}
