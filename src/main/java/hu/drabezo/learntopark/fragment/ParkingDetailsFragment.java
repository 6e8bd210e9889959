/*
 * Detail screen for one parking manoeuvre, which receives its ParkingListItem through the
 * arguments bundle. Its four-tile menu offers a picture series, a video, a drone view and a video
 * player screen. The picture tile runs an async request for how many images exist and gets the
 * result through the GetImageNumberController callbacks, which toggle the progress bar and then
 * open the picture viewer or an error dialog. The other tiles act at once using the item's id.
 */
package hu.drabezo.learntopark.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.activity.PictureViewerActivity;
import hu.drabezo.learntopark.activity.VideoPlayerActivity;
import hu.drabezo.learntopark.async.GetImageNumberAsyncTask;
import hu.drabezo.learntopark.controller.FourMenuManager;
import hu.drabezo.learntopark.controller.GetImageNumberController;
import hu.drabezo.learntopark.model.GetImageNumberInput;
import hu.drabezo.learntopark.model.ParkingListItem;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.VideoConstants;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsWheelSharedPreferenceEntry;
import hu.drabezo.learntopark.view.menu.FourMenuView;

public class ParkingDetailsFragment extends BaseFragment implements FourMenuManager, GetImageNumberController {

    public static final String EXTRA_ITEM = "item";
    private static final String TAG = "ParkingDetailsFragment";
    /**
     * Set in initViews from the EXTRA_ITEM argument and read by every menu handler.
     */
    private ParkingListItem item;
    private FourMenuView menu;

    private ProgressBar progressBar;

    @Override
    protected int getLayout() {
        return R.layout.fragment_parking_details;
    }

    @Override
    protected void findViews(View view) {
        menu = view.findViewById(R.id.menu);
        progressBar = view.findViewById(R.id.progressBar);
    }

    @Override
    public boolean needAppBar() {
        return true;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        if (args != null) {
            item = args.getParcelable(EXTRA_ITEM);
            if (item != null) {
                // Replaces the default app-bar title set by BaseFragment with the item's own
                // title.
                setAppBarTitle(item.getTitleID());
            }
        }

        menu.setManager(this);
    }

    @Override
    public void topLeftMenuClicked() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(sharedPreferences);

        SettingsWheelSharedPreferenceEntry wheelInfo = settingsSharedPreferences.getWheelInfo();
        // The stored side string must match a DriveType constant name exactly; valueOf throws
        // IllegalArgumentException otherwise.
        String driveType = wheelInfo.getSide();

        VideoConstants.DriveType driveTypeEnum = VideoConstants.DriveType.valueOf(driveType);
        GetImageNumberInput input = new GetImageNumberInput(VideoConstants.Type.PARKING.toString(), this.item.getId(), driveTypeEnum.toString(), this.item.isFree(), "");

        // Runs on the thread-pool executor rather than the default serial one, so it does not
        // queue behind other AsyncTasks; startDownload and finishedDownload are called back on
        // this fragment.
        new GetImageNumberAsyncTask(this, input).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void topRightMenuClicked() {
        // The item's id string doubles as the enum constant name, e.g. "bay_forwards_leftside"
        // maps to VideoConstants.ID.bay_forwards_leftside, as set up in ParkingListFragment.
        VideoConstants.ID id = VideoConstants.ID.valueOf(item.getId());
        LTPHelper.startVideoOrAnimation(getActivity(), VideoConstants.Type.PARKING, id, VideoConstants.MediaType.VIDEO, item);
    }

    @Override
    public void bottomLeftMenuClicked() {
        VideoConstants.ID id = VideoConstants.ID.valueOf(item.getId());
        LTPHelper.startVideoOrAnimation(this.getActivity(), VideoConstants.Type.PARKING, id, VideoConstants.MediaType.DRONE, item);
    }


    @Override
    public void bottomRightMenuClicked() {
        Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
        // The literal key equals EXTRA_ITEM's value.
        i.putExtra("item", item);
        startActivity(i);
    }

    @Override
    public void startDownload() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishedDownload(boolean success, int number, GetImageNumberInput input) {
        // The progress bar is hidden first on every outcome, success or failure.
        progressBar.setVisibility(View.GONE);
        // The user may have left this screen while the download ran.
        if (getActivity() == null) {
            return;
        }
        if (success) {
            Bundle extras = new Bundle();
            // The image count becomes the viewer's maximum number, passed together with the input
            // the request was made with.
            extras.putInt(PictureViewerActivity.EXTRA_MAX_NUMBER, number);
            extras.putParcelable(PictureViewerActivity.EXTRA_INPUT, input);

            Intent i = new Intent(getActivity(), PictureViewerActivity.class);
            i.putExtras(extras);
            startActivity(i);
        } else {
            // A failed count request only shows a generic error dialog and opens nothing.
            LTPHelper.showDialog(getActivity(), R.string.error, R.string.common_error, android.R.string.ok);

        }
    }
}
