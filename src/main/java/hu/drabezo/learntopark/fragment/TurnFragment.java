/*
 * Shows a menu of three turning manoeuvres: U-turn, three-point turn and turning by a side. Each
 * item opens a dialog whose two buttons start either an animation or a video for that manoeuvre.
 * findViews binds the three menu items. initViews relies on those fields already being set: it
 * attaches the click listeners, then picks left- or right-hand icons from the wheel side stored in
 * the default shared preferences.
 */
package hu.drabezo.learntopark.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.CustomDialogController;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.VideoConstants;
import hu.drabezo.learntopark.util.VideoConstants.ID;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;
import hu.drabezo.learntopark.view.menu.RectangleMenuItemView;

public class TurnFragment extends BaseFragment {

    private RectangleMenuItemView mivUTurn;
    private RectangleMenuItemView miv3Points;
    private RectangleMenuItemView mivCorner;

    @Override
    protected int getLayout() {
        return R.layout.fragment_turn;
    }

    @Override
    protected int getAppBarTitle() {
        return R.string.dashboard_menu_item_turn_title;
    }

    @Override
    public boolean needAppBar() {
        return true;
    }

    @Override
    protected boolean needInfoButton() {
        return true;
    }

    @Override
    protected void findViews(View v) {
        mivUTurn = v.findViewById(R.id.miv_u_turn);
        miv3Points = v.findViewById(R.id.miv_3_points);
        mivCorner = v.findViewById(R.id.miv_corner);
    }

    @Override
    protected void initViews() {
        // Each item gets its own controller built for its ID, so the dialog buttons know which
        // manoeuvre to play; the title string is passed separately to the dialog helper.
        mivUTurn.setOnClickListener(showCustomDialog(R.string.turn_menu_u_fordulo, getDialogController(ID.U_TURN)));
        miv3Points.setOnClickListener(showCustomDialog(R.string.turn_menu_3_pontos, getDialogController(ID.THREE_POINT_TURN)));
        mivCorner.setOnClickListener(showCustomDialog(R.string.turn_menu_sarok, getDialogController(ID.TURNING_BY_SIDE)));

        changeImageDirection();
    }

    /**
     * The returned listener captures title and controller, and getActivity() is evaluated only
     * when the click happens, not when the listener is built.
     */
    private View.OnClickListener showCustomDialog(final int title, final CustomDialogController controller) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LTPHelper.showAnimationVideoDialog(getActivity(), controller, title);
            }
        };
    }

    /**
     * Both buttons use the TURNING type and the captured id and differ only in media type: the
     * first starts the ANIMATION, the second the VIDEO.
     */
    private CustomDialogController getDialogController(final ID id) {
        return new CustomDialogController() {
            @Override
            public void firstButtonClicked() {
                LTPHelper.startVideoOrAnimation(getActivity(), VideoConstants.Type.TURNING, id, VideoConstants.MediaType.ANIMATION);
            }

            @Override
            public void secondButtonClicked() {
                LTPHelper.startVideoOrAnimation(getActivity(), VideoConstants.Type.TURNING, id, VideoConstants.MediaType.VIDEO);
            }
        };
    }

    private void changeImageDirection() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SettingsSharedPreferences wheelSharedPreferences = new SettingsSharedPreferences(preferences);
        String sideString = wheelSharedPreferences.getWheelInfo().getSide();
        // valueOf matches the stored string against the DriveType constant names exactly, case
        // included. It throws IllegalArgumentException for an unknown string and
        // NullPointerException for null.
        VideoConstants.DriveType drivingWheelDrivingSide = VideoConstants.DriveType.valueOf(sideString);

        // If the user wheel side is left change the images
        if (drivingWheelDrivingSide == VideoConstants.DriveType.left) {
            mivUTurn.setIcon(R.drawable.ic_u_turn_left);
            miv3Points.setIcon(R.drawable.ic_3_points_left);
            mivCorner.setIcon(R.drawable.ic_turn_by_a_side_left);
        } else {
            mivUTurn.setIcon(R.drawable.ic_u_turn_right);
            miv3Points.setIcon(R.drawable.ic_3_points_right);
            mivCorner.setIcon(R.drawable.ic_turn_by_a_side_right);
        }
    }
}
