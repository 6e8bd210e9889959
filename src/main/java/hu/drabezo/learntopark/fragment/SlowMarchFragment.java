/*
 * Shows a two-sided choice and, when the user picks a side, plays an inching video for the
 * matching gearbox type. The fragment registers itself as the TwoSideDecideView controller in
 * initViews, and the view reports choices through sideChanged.
 */
package hu.drabezo.learntopark.fragment;

import android.view.View;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.TwoSideChangeController;
import hu.drabezo.learntopark.util.Constants;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.VideoConstants;
import hu.drabezo.learntopark.view.TwoSideDecideView;

public class SlowMarchFragment extends BaseFragment implements TwoSideChangeController {

    private TwoSideDecideView twoSideDecideView;

    @Override
    public boolean needAppBar() {
        return true;
    }

    @Override
    protected int getAppBarTitle() {
        return 0;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_slow_march;
    }

    @Override
    protected void findViews(View view) {
        twoSideDecideView = view.findViewById(R.id.two_side_view);
    }

    @Override
    protected void initViews() {
        twoSideDecideView.setController(this);
    }

    @Override
    public void sideChanged(final Constants.Side side) {
        // Playback starts 500 ms after the choice, posted on the view's message queue instead of
        // running immediately.
        twoSideDecideView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The automatic-gearbox video is the default. Only RIGHT picks the manual one, so
                // LEFT and any other side play the automatic video.
                VideoConstants.ID id = VideoConstants.ID.AUTOMATIC_GEARBOX;

                if (side == Constants.Side.RIGHT) {
                    id = VideoConstants.ID.MANUAL_GEARBOX;
                }

                LTPHelper.startVideoOrAnimation(getActivity(), VideoConstants.Type.INCHING, id, VideoConstants.MediaType.VIDEO);
            }
        }, 500);

    }
}
