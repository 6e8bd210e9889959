/*
 * Home screen. The four-tile menu view reports taps through the FourMenuManager callbacks, and
 * each callback swaps in a section screen via the activity's FragmentController. Three text
 * buttons open the tutorial activity, the FAQ screen and settings. When the show-intro argument is
 * set, it plays the introduction video once after its view exists. The app bar stays hidden
 * because needAppBar is not overridden.
 */
package hu.drabezo.learntopark.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.activity.TutorialActivity;
import hu.drabezo.learntopark.controller.FourMenuManager;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.VideoConstants;
import hu.drabezo.learntopark.view.menu.FourMenuView;

public class DashboardFragment extends BaseFragment implements FourMenuManager {
    /**
     * Argument key read in onViewCreated; when true, the intro video starts.
     */
    public static final String EXTRA_SHOW_INTRO = "show_intro";

    private FourMenuView fourMenuView;
    private TextView tutorialButton;
    private TextView faqButton;
    private TextView settingsButton;

    @Override
    protected void findViews(View view) {
        fourMenuView = view.findViewById(R.id.fmv);
        tutorialButton = view.findViewById(R.id.menu_tutorial);
        faqButton = view.findViewById(R.id.menu_faq);
        settingsButton = view.findViewById(R.id.menu_settings);
    }

    @Override
    protected void initViews() {
        // Registers this fragment as the receiver of the four tile callbacks below.
        fourMenuView.setManager(this);

        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TutorialActivity.class);
                // Passes false for the first-run flag, since the tutorial is opened from the menu
                // here.
                intent.putExtra(TutorialActivity.EXTRA_FIRST_RUN, false);
                startActivity(intent);

                // Replaces the default activity transition with a fade; the null check covers a
                // fragment that is no longer attached.
                if(getActivity() != null) getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        tutorialButton.setText(LTPHelper.getLocalizedString(getContext(),R.string.tutorial));
        faqButton.setText(LTPHelper.getLocalizedString(getContext(),R.string.faq));
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(new FaqFragment());
            }
        });
        settingsButton.setText(LTPHelper.getLocalizedString(getContext(),R.string.settings));
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(new SettingsFragment());
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after BaseFragment.onCreateView, so findViews and initViews have already completed.
        if (getArguments() != null && getArguments().getBoolean(EXTRA_SHOW_INTRO, false)) {
            // Clearing the flag in the same arguments bundle keeps the intro from starting again
            // if this fragment instance creates its view once more, such as on returning from the
            // back stack.
            getArguments().putBoolean(EXTRA_SHOW_INTRO, false);
            LTPHelper.startVideoOrAnimation(getActivity(), VideoConstants.Type.INTRO, VideoConstants.ID.INTRODUCTION, VideoConstants.MediaType.VIDEO);
        }
    }

    /**
     * Every section screen goes through the host's replaceFragment, and the dashboard passes it no
     * arguments.
     */
    private void navigateTo(BaseFragment fragment) {
        fragmentController.replaceFragment(fragment);
    }

    @Override
    public void topLeftMenuClicked() {
        navigateTo(new SlowMarchFragment());
    }

    @Override
    public void topRightMenuClicked() {
        navigateTo(new HelmFragment());
    }

    @Override
    public void bottomLeftMenuClicked() {
        navigateTo(new TurnFragment());
    }

    @Override
    public void bottomRightMenuClicked() {
        navigateTo(new ParkingListFragment());
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_dashboard;
    }
}
