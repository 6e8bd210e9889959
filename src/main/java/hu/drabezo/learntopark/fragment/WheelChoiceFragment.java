/*
 * Lets the user pick the driving wheel side on a two-sided view and stores it in the default
 * shared preferences. The EXTRA_FROM_SETTINGS argument switches between settings mode and the
 * normal flow. A side change reaches sideChanged and, after a 500 ms delay, is recorded in
 * selectedSide. In settings mode it is saved at once; otherwise a tutorial dialog appears, and
 * each of its buttons saves the choice, logs an init_by_user analytics event and then navigates
 * on, the first asking the dashboard to show the intro.
 */
package hu.drabezo.learntopark.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.CustomDialogController;
import hu.drabezo.learntopark.controller.TwoSideChangeController;
import hu.drabezo.learntopark.util.Constants;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsWheelSharedPreferenceEntry;
import hu.drabezo.learntopark.view.TwoSideDecideView;

public class WheelChoiceFragment extends BaseFragment implements TwoSideChangeController, CustomDialogController {

    public static final String EXTRA_FROM_SETTINGS = "from_settings";
    private TwoSideDecideView twoSideDecideView;

    private boolean isSettings;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Starts as NONE and is set only by showTutorialDialog, so a save before any side change would
     * store NONE's value.
     */
    private Constants.Side selectedSide = Constants.Side.NONE;

    /**
     * Captured in initViews and used later by the dialog and saveChoice, which run after the
     * delayed callback.
     */
    private Context context;

    @Override
    protected int getLayout() {
        return R.layout.fragment_wheel_choice;
    }

    @Override
    protected int getAppBarTitle() {
        // When opened from settings the title resource is 0 instead of the base class's title.
        if (getArguments() != null && getArguments().getBoolean(EXTRA_FROM_SETTINGS, false)) {
            return 0;
        } else {
            return super.getAppBarTitle();
        }
    }

    @Override
    public boolean needAppBar() {
        // The app bar is shown only when the arguments carry EXTRA_FROM_SETTINGS set to true; no
        // arguments means no app bar.
        if (getArguments() != null) {
            return getArguments().getBoolean(EXTRA_FROM_SETTINGS, false);
        }
        return false;
    }

    @Override
    protected void findViews(View v) {
        twoSideDecideView = v.findViewById(R.id.two_side_view);
    }

    @Override
    protected void initViews() {
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        twoSideDecideView.setController(this);
        if (getArguments() != null) {
            // Stays false when there are no arguments, which selects the dialog flow in
            // showTutorialDialog.
            isSettings = getArguments().getBoolean(EXTRA_FROM_SETTINGS, false);
        }
        initTwoDecideView();
    }

    private void showTutorialDialog(Constants.Side selectedSide) {
        this.selectedSide = selectedSide;
        if (!isSettings) {
            // This fragment is passed as the dialog controller, so its firstButtonClicked and
            // secondButtonClicked handle the dialog's answers.
            LTPHelper.showCustomDialog(context, this, R.string.wheel_choice_dialog_title, -1, R.string.play, R.string.skip);
        } else {
            saveChoice();
        }
    }

    @Override
    public void sideChanged(final Constants.Side side) {
        // Each change posts its own callback on the view's queue 500 ms later, so several quick
        // changes each reach showTutorialDialog in turn, the last one winning.
        twoSideDecideView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTutorialDialog(side);
            }
        }, 500);
    }

    @Override
    public void firstButtonClicked() {
        // Saving comes first, so the side is written before the analytics event is logged and the
        // fragment is replaced.
        saveChoice();

        Bundle eventParams = new Bundle();
        eventParams.putBoolean("introButtonIsTapped", true);
        eventParams.putString("selectedWheelSide", selectedSide.getValue());
        mFirebaseAnalytics.logEvent("init_by_user", eventParams);

        Bundle dashboardArguments = new Bundle();
        dashboardArguments.putBoolean(DashboardFragment.EXTRA_SHOW_INTRO, true);
        fragmentController.replaceFragment(new DashboardFragment(), dashboardArguments);
    }

    @Override
    public void secondButtonClicked() {
        saveChoice();

        Bundle eventParams = new Bundle();
        eventParams.putBoolean("introButtonIsTapped", false);
        eventParams.putString("selectedWheelSide", selectedSide.getValue());
        mFirebaseAnalytics.logEvent("init_by_user", eventParams);

        // In settings mode the user is sent back with a back press, skipped if the fragment has no
        // activity; otherwise a new DashboardFragment is shown without the intro extra.
        if (isSettings) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else {
            fragmentController.removeAndAddNewFragment(new DashboardFragment());
        }
    }

    protected void saveWheelInformation(SettingsSharedPreferences sharedPreferences, Constants.Side side) {
        // Stores the side as its string value; saveChoice calls this, and being protected it can
        // be overridden.
        sharedPreferences.saveWheelInfo(new SettingsWheelSharedPreferenceEntry(side.getValue()));
    }

    private void saveChoice() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(preferences);
        saveWheelInformation(settingsSharedPreferences, selectedSide);
    }

    private void initTwoDecideView() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(sharedPreferences);

        Constants.Side defaultSide = Constants.Side.NONE;

        // Only an exact match with LEFT's or RIGHT's value selects that side; any other stored
        // string leaves NONE as the view's default.
        if (settingsSharedPreferences.getWheelInfo().getSide().equals(Constants.Side.LEFT.getValue())) {
            defaultSide = Constants.Side.LEFT;
        } else if (settingsSharedPreferences.getWheelInfo().getSide().equals(Constants.Side.RIGHT.getValue())) {
            defaultSide = Constants.Side.RIGHT;
        }
        twoSideDecideView.setDefaultSide(defaultSide);
    }
}
