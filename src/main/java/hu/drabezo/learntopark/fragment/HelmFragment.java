/*
 * Steering-exercise menu. Each of the four tiles opens a dialog titled with its exercise name, and
 * the dialog's two buttons start either the animation or the video for that exercise under the
 * STEERING type. Two factory methods build a listener and a controller for each tile, capturing
 * the exercise id and title in the closures.
 */
package hu.drabezo.learntopark.fragment;

import android.view.View;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.CustomDialogController;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.VideoConstants;
import hu.drabezo.learntopark.view.menu.RectangleMenuItemView;

public class HelmFragment extends BaseFragment {

    private RectangleMenuItemView miv8Fordulo;
    private RectangleMenuItemView mivClover;
    private RectangleMenuItemView mivDaisy;
    private RectangleMenuItemView mivStar;

    @Override
    public boolean needAppBar() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_helm;
    }

    @Override
    protected void findViews(View view) {
        miv8Fordulo = view.findViewById(R.id.miv_8_fordulo);
        mivClover = view.findViewById(R.id.miv_clover);
        mivDaisy = view.findViewById(R.id.miv_daisy);
        mivStar = view.findViewById(R.id.miv_star);
    }

    @Override
    protected void initViews() {

        // Each tile pairs a title string with the VideoConstants.ID of the same exercise; adding a
        // tile needs both, plus a view id in the layout.
        miv8Fordulo.setOnClickListener(showCustomDialog(R.string.helm_menu_8_fordulo, getDialogController(VideoConstants.ID.FIGURE_8)));
        mivClover.setOnClickListener(showCustomDialog(R.string.helm_menu_lohere, getDialogController(VideoConstants.ID.CLOVER_LEAF)));
        mivDaisy.setOnClickListener(showCustomDialog(R.string.helm_menu_daisy, getDialogController(VideoConstants.ID.DAISY_SLALOM)));
        mivStar.setOnClickListener(showCustomDialog(R.string.helm_menu_csillag, getDialogController(VideoConstants.ID.STAR_FIGURE)));
    }

    @Override
    protected int getAppBarTitle() {
        return R.string.dashboard_menu_item_wheel_title;
    }

    /**
     * getActivity() is read when the tile is clicked, not when the listener is built.
     */
    private View.OnClickListener showCustomDialog(final int titleID, final CustomDialogController controller) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LTPHelper.showAnimationVideoDialog(getActivity(), controller, titleID);
            }
        };
    }

    private CustomDialogController getDialogController(final VideoConstants.ID id) {
        return new CustomDialogController() {
            // First button plays the animation and second the video, both for the id captured for
            // this tile.
            @Override
            public void firstButtonClicked() {
                LTPHelper.startVideoOrAnimation(getActivity(), VideoConstants.Type.STEERING, id, VideoConstants.MediaType.ANIMATION);
            }

            @Override
            public void secondButtonClicked() {
                LTPHelper.startVideoOrAnimation(getActivity(), VideoConstants.Type.STEERING, id, VideoConstants.MediaType.VIDEO);
            }
        };
    }
}
