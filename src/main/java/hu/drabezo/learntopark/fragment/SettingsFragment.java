/*
 * Builds the settings screen. It loads saved preferences into the language and video-quality
 * segmented controls and into the HD/Wi-Fi and subtitle switches, and it writes every user change
 * straight back through SettingsSharedPreferences. Each handler opens the default
 * SharedPreferences afresh, so no preferences object is kept between calls. initViews attaches the
 * switch listeners after it restores the control states, and onResume reapplies all localized labels and
 * the saved wheel side. This keeps the screen current after a language change or after a wheel
 * choice made in WheelChoiceFragment. Rating and intro taps log a Firebase Analytics event before
 * they open the store page or the intro video.
 */
package hu.drabezo.learntopark.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.CustomDialogController;
import hu.drabezo.learntopark.controller.LanguageController;
import hu.drabezo.learntopark.util.Constants;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.LanguageSettings;
import hu.drabezo.learntopark.util.VideoConstants;
import hu.drabezo.learntopark.util.VideoQuality;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsHdWifiSharedPreferenceEntry;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsLanguageSharedPreferenceEntry;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsSubtitleSharedPreferenceEntry;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsVideoQualitySharedPreferenceEntry;
import hu.drabezo.learntopark.view.segmentedcontrol.SegmentedControl;
import hu.drabezo.learntopark.view.segmentedcontrol.SegmentedControlManager;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseFragment {

    private TextView languageTextView;
    private TextView wheelTextView;
    private TextView videoTextView;
    private TextView wifiTextView;
    private TextView subtitleTextView;
    private TextView ratingTextView;
    private TextView introTextView;
    private SegmentedControl languageSegmentedControl;
    private SegmentedControl videoSegmentedControl;
    private TextView wheelChoiceResultTextView;
    private LinearLayout wheelChoiceContainer;
    private SwitchCompat wifiSwitchCompat;
    private SwitchCompat subtitleSwitchCompat;
    /**
     * Label lists whose positions are the segmented-control ids; the change handlers turn an id
     * back into a value by indexing these lists.
     */
    private List<String> languageArray;
    private List<String> videoArray;
    /**
     * The hosting activity, cast in initViews. It must implement LanguageController, or the cast
     * throws ClassCastException.
     */
    private LanguageController languageController;

    @Override
    public boolean needAppBar() {
        return true;
    }

    @Override
    protected int getAppBarTitle() {
        return R.string.settings;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void findViews(View view) {
        languageTextView = view.findViewById(R.id.tv_language);
        wheelTextView = view.findViewById(R.id.tv_wheel);
        videoTextView = view.findViewById(R.id.tv_video);
        wifiTextView = view.findViewById(R.id.tv_wifi);
        subtitleTextView = view.findViewById(R.id.tv_subtitle);
        ratingTextView = view.findViewById(R.id.tv_rating);
        introTextView = view.findViewById(R.id.tv_intro);
        languageSegmentedControl = view.findViewById(R.id.sc_language);
        videoSegmentedControl = view.findViewById(R.id.sc_video);
        wheelChoiceResultTextView = view.findViewById(R.id.tv_wheel_result);
        wheelChoiceContainer = view.findViewById(R.id.ll_wheel_choice);
        wifiSwitchCompat = view.findViewById(R.id.sc_wifi);
        subtitleSwitchCompat = view.findViewById(R.id.sc_subtitle);
    }

    @Override
    protected void initViews() {
        // getActivity() is cast directly, so this fragment can only be hosted by an activity that
        // is a LanguageController.
        languageController = (LanguageController) getActivity();
        wheelChoiceContainer.setOnClickListener(getWheelChoiceOnClickListener());
        ratingTextView.setOnClickListener(getRatingOnClickListener(getActivity()));
        introTextView.setOnClickListener(getIntroOnClickListener());
        initLanguageSegmentedControl();
        initVideoSegmentedControl();
        initWifiSwitch();
        initSubtitleSwitch();
        // Attached after the saved states are restored, so only the user's own toggles run them.
        wifiSwitchCompat.setOnCheckedChangeListener(getWifiOnCheckChangedListener());
        subtitleSwitchCompat.setOnCheckedChangeListener(getSubtitleOnCheckChangedListener());
    }

    private void initLanguageSegmentedControl() {
        // Index 0 is HUN and index 1 is ENG. The change handler passes these strings back to
        // Language.valueOf, so this order must match the ids chosen below.
        languageArray = new ArrayList<>();
        languageArray.add(LanguageSettings.Language.HUN.toString());
        languageArray.add(LanguageSettings.Language.ENG.toString());
        languageSegmentedControl.setManager(getLanguageControlManager());

        // Any language other than HUN selects index 1, the ENG position.
        if (LanguageSettings.getInstance().getSelectedLanguage() == LanguageSettings.Language.HUN) {
            languageSegmentedControl.setSelectedItemId(0);
        } else {
            languageSegmentedControl.setSelectedItemId(1);
        }

        languageSegmentedControl.fillChildren(languageArray);
    }

    private void initVideoSegmentedControl() {
        // Ids 0, 1 and 2 stand for Normal, HD and FullHD; the switch below must use the same
        // positions.
        videoArray = new ArrayList<>();
        videoArray.add(VideoQuality.Normal.toString());
        videoArray.add(VideoQuality.HD.toString());
        videoArray.add(VideoQuality.FullHD.toString());
        videoSegmentedControl.setManager(getVideoControlManager());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(preferences);
        // Spaces are stripped before valueOf, so a stored value such as "Full HD" becomes "FullHD"
        // and selects index 2. A stored value that matches no constant makes valueOf throw
        // IllegalArgumentException.
        String videoQualityValue = settingsSharedPreferences.getVideoQualitySettings().getQuality().replace(" ", "");
        VideoQuality videoQuality = VideoQuality.valueOf(videoQualityValue);

        switch (videoQuality) {
            case HD:
                videoSegmentedControl.setSelectedItemId(1);
                break;
            case FullHD:
                videoSegmentedControl.setSelectedItemId(2);
                break;
            // Normal, and any constant not listed above, falls back to index 0.
            default:
                videoSegmentedControl.setSelectedItemId(0);
                break;
        }

        videoSegmentedControl.fillChildren(videoArray);
    }

    /**
     * Handles a language tap in four steps: it updates LanguageSettings, saves the label, notifies
     * the activity, and then refreshes the app bar title and this fragment's labels. The refresh
     * comes last so that localized lookups already see the new language.
     */
    private SegmentedControlManager getLanguageControlManager() {
        return new SegmentedControlManager() {
            @Override
            public void segmentedControlChanged(int selectedItemId) {
                String selectedLang = languageArray.get(selectedItemId);
                // valueOf needs the label to equal a Language constant name. The labels come from
                // languageArray, which was filled from Language.toString().
                LanguageSettings.getInstance().changeLanguage(LanguageSettings.Language.valueOf(selectedLang));

                SettingsLanguageSharedPreferenceEntry languageEntry = new SettingsLanguageSharedPreferenceEntry(selectedLang);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(preferences);
                settingsSharedPreferences.saveLanguageSettings(languageEntry);

                languageController.languageChanged();
                setAppBarTitle(getAppBarTitle());
                setTexts(getActivity());
            }
        };
    }

    /**
     * Only saves the label at the chosen position; nothing else on screen changes here.
     */
    private SegmentedControlManager getVideoControlManager() {
        return new SegmentedControlManager() {
            @Override
            public void segmentedControlChanged(int selectedItemId) {
                String quality = videoArray.get(selectedItemId);
                SettingsVideoQualitySharedPreferenceEntry qualityEntry = new SettingsVideoQualitySharedPreferenceEntry(quality);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(preferences);
                settingsSharedPreferences.saveVideoQualitySettings(qualityEntry);
            }
        };
    }

    /**
     * Reads every label again through LTPHelper.getLocalizedString instead of relying on the
     * layout text, so it can be called again after a language change and after resuming.
     */
    private void setTexts(Context context) {
        languageTextView.setText(LTPHelper.getLocalizedString(context, R.string.settings_language));
        wheelTextView.setText(LTPHelper.getLocalizedString(context, R.string.settings_wheel));
        videoTextView.setText(LTPHelper.getLocalizedString(context, R.string.settings_video));
        wifiTextView.setText(LTPHelper.getLocalizedString(context, R.string.settings_wifi));
        subtitleTextView.setText(LTPHelper.getLocalizedString(context, R.string.settings_subtitle));
        ratingTextView.setText(LTPHelper.getLocalizedString(context, R.string.settings_rating));
        introTextView.setText(LTPHelper.getLocalizedString(context, R.string.intro));

        setWheelChoiceResultText(context);
    }

    /**
     * Shows the saved wheel side. For an unrecognized side the result view keeps whatever text it
     * already had.
     */
    private void setWheelChoiceResultText(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(preferences);
        int textResId = getWheelSideTextResId(settingsSharedPreferences.getWheelInfo().getSide());

        if (textResId != -1) {
            wheelChoiceResultTextView.setText(LTPHelper.getLocalizedString(context, textResId));
        }
    }

    /**
     * Returns -1 as a sentinel when side matches neither LEFT nor RIGHT, for example an empty
     * string. side must not be null, because equals is called on it.
     */
    private int getWheelSideTextResId(String side) {
        if (side.equals(Constants.Side.LEFT.getValue())) {
            return R.string.wheel_choice_left_wheel_text;
        }

        if (side.equals(Constants.Side.RIGHT.getValue())) {
            return R.string.wheel_choice_right_wheel_text;
        }

        return -1;
    }

    private View.OnClickListener getWheelChoiceOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only the origin flag is passed along. When this fragment resumes afterwards,
                // onResume reads the saved wheel side again.
                bundle.putBoolean(WheelChoiceFragment.EXTRA_FROM_SETTINGS, true);
                fragmentController.replaceFragment(new WheelChoiceFragment(), bundle);
            }
        };
    }

    private View.OnClickListener getIntroOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle stays empty, so the analytics event is logged with no parameters.
                Bundle bundle = new Bundle();
                Context context = getActivity();
                final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                final String eventName = "settings_intro";
                firebaseAnalytics.logEvent(eventName, bundle);
                LTPHelper.startVideoOrAnimation(context, VideoConstants.Type.INTRO, VideoConstants.ID.INTRODUCTION, VideoConstants.MediaType.VIDEO);
            }
        };
    }

    /**
     * context is the activity captured when initViews ran; the store intent and the fallback
     * dialog both use it.
     */
    private View.OnClickListener getRatingOnClickListener(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                final String eventName = "settings_rate";
                firebaseAnalytics.logEvent(eventName, bundle);
                Intent intent = getGooglePlayIntent(context);

                // The store page opens only if some installed app can handle the intent. Otherwise
                // a dialog shows the no_store_on_phone message, and its two button callbacks do
                // nothing.
                if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    LTPHelper.showCustomDialog(context, new CustomDialogController() {

                        @Override
                        public void firstButtonClicked() {
                            // No Need
                        }

                        @Override
                        public void secondButtonClicked() {
                            // No Need
                        }

                    }, R.string.no_store_on_phone, R.string.yes);
                }
            }
        };
    }

    /**
     * Builds a view intent for this app's store page from its own package name.
     */
    private Intent getGooglePlayIntent(Context context) {
        String packageName = context.getPackageName();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // Without a store app the web page is opened instead.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
            return intent;
        } catch (ActivityNotFoundException anfe) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves the switch state. Turning the switch on also moves the video control to index 0
     * (Normal); turning it off leaves the quality selection as it is.
     */
    private CompoundButton.OnCheckedChangeListener getWifiOnCheckChangedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsHdWifiSharedPreferenceEntry hdWifiSharedPreferenceEntry = new SettingsHdWifiSharedPreferenceEntry(isChecked);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(preferences);
                settingsSharedPreferences.saveHdWifiInfoSettings(hdWifiSharedPreferenceEntry);

                // Special case, if we adjust the HD/Wi-Fi info, we need to refresh the video quality UI element
                if (isChecked) {
                    videoSegmentedControl.setSelection(0);
                }
            }
        };

    }

    /**
     * Saves the subtitle flag only; no other control depends on it.
     */
    private CompoundButton.OnCheckedChangeListener getSubtitleOnCheckChangedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsSubtitleSharedPreferenceEntry settingsSubtitleSharedPreferenceEntry = new SettingsSubtitleSharedPreferenceEntry(isChecked);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(preferences);
                settingsSharedPreferences.saveSubtitleInfoSettings(settingsSubtitleSharedPreferenceEntry);
            }
        };
    }

    /**
     * Restores the saved HD/Wi-Fi flag.
     */
    private void initWifiSwitch() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(preferences);
        boolean shouldCheck = settingsSharedPreferences.getHdWifiSettings().isValue();
        wifiSwitchCompat.setChecked(shouldCheck);
    }

    private void initSubtitleSwitch() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(preferences);
        boolean shouldCheck = settingsSharedPreferences.getSubtitleSettings().isValue();
        subtitleSwitchCompat.setChecked(shouldCheck);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTexts(getActivity());
    }
}
