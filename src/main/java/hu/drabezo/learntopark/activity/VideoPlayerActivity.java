/*
 * Plays a mono 360-degree parking video in a Google VR video view, with a play/pause button and a
 * seek bar. initViews registers the view's event listener and then starts VideoLoaderTask. That
 * task reads the parcelable "item" extra and the saved drive side and quality, fetches an access
 * token and hands the tokenized URL to the view. Load events then drive the UI: success starts
 * playback and sizes the seek bar, and a load error opens a dialog chosen by the saved quality.
 * The isPlaying flag, button look and video state are kept in step through changePlayingState.
 */
package hu.drabezo.learntopark.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.CustomDialogController;
import hu.drabezo.learntopark.model.GenerateTokenResponse;
import hu.drabezo.learntopark.model.ParkingListItem;
import hu.drabezo.learntopark.rest.RestClient;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.VideoConstants;
import hu.drabezo.learntopark.util.VideoQuality;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;
import hu.drabezo.learntopark.video.vr.VideoUiView;

public class VideoPlayerActivity extends BaseActivity {

    private VrVideoView vrVideoView;
    private SeekBar seekBar;
    private ImageButton playPauseToggle;
    private TextView statusText;
    private ImageButton enterExitVr;
    private VideoUiView videoUiView;
    /**
     * Mirrors whether playback was last requested; the play/pause button inverts it, so it must
     * only be written through changePlayingState.
     */
    private boolean isPlaying;

    @Override
    protected void findViews() {
        vrVideoView = findViewById(R.id.vr_video);
        seekBar = findViewById(R.id.seek_bar);
        playPauseToggle = findViewById(R.id.play_pause_toggle);
        statusText = findViewById(R.id.status_text);
        enterExitVr = findViewById(R.id.enter_exit_vr);
        videoUiView = findViewById(R.id.controller);
    }

    @Override
    protected void initViews() {
        // Keeps the display awake while this activity is in front, since watching a video involves
        // no touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts in the paused look so the button shows "play" until onLoadSuccess switches to
        // playing.
        changePlayingState(false);
        videoUiView.setBackgroundColor(getResources().getColor(R.color.transparent_black_40));
        statusText.setVisibility(View.GONE);
        enterExitVr.setVisibility(View.GONE);
        // The listener is attached before VideoLoaderTask starts so that no load success or error
        // event can arrive unobserved.
        vrVideoView.setEventListener(new VrVideoEventListener() {
            @Override
            public void onCompletion() {
                super.onCompletion();
                // Rewinds to the start when the video ends; isPlaying is left as it was.
                vrVideoView.seekTo(0);
            }

            @Override
            public void onLoadError(String errorMessage) {
                super.onLoadError(errorMessage);
                Log.e("360OnLoadError", errorMessage);
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VideoPlayerActivity.this);
                final SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(preferences);
                // Spaces are stripped so the stored quality text matches an enum constant name; a
                // text with no matching constant makes valueOf throw IllegalArgumentException.
                final VideoQuality actualQuality = VideoQuality.valueOf(settingsSharedPreferences.getVideoQualitySettings().getQuality().replace(" ", ""));
                // At Normal quality there is nothing lower to try, so the device is reported as
                // unsupported; any other quality suggests choosing a different one instead.
                if (actualQuality == VideoQuality.Normal) {
                    showNotSupportedDeviceDialog();
                } else {
                    showChangeQualityDialog();
                }
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                changePlayingState(true);
                // The duration in milliseconds becomes the seek bar maximum, so progress values
                // map one-to-one onto positions passed to seekTo.
                seekBar.setMax((int) vrVideoView.getDuration());
            }

            @Override
            public void onNewFrame() {
                super.onNewFrame();
                // Called on every rendered frame, which keeps the bar in step with playback;
                // SeekBarListener ignores these non-user changes.
                seekBar.setProgress((int) vrVideoView.getCurrentPosition());
            }
        });
        vrVideoView.setInfoButtonEnabled(false);

        // Runs on the thread pool rather than the default serial executor, so the load is not
        // queued behind other AsyncTasks.
        new VideoLoaderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        playPauseToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePlayingState(!isPlaying);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rendering and playback resume together, mirroring onPause, so returning to the screen
        // always restarts the video.
        vrVideoView.resumeRendering();
        changePlayingState(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        vrVideoView.pauseRendering();
        changePlayingState(false);
    }

    @Override
    protected void onDestroy() {
        // Playback is paused before shutdown so the button state and video agree while the view is
        // released.
        changePlayingState(false);
        super.onDestroy();
        vrVideoView.shutdown();
    }

    /**
     * Single place that updates the flag, button drawable, accessibility label and the video
     * itself together.
     */
    private void changePlayingState(boolean isPlaying) {
        this.isPlaying = isPlaying;
        if (isPlaying) {
            playPauseToggle.setBackgroundResource(R.drawable.pause_button);
            playPauseToggle.setContentDescription(getResources().getString(R.string.pause_label));
            vrVideoView.playVideo();
        } else {
            playPauseToggle.setBackgroundResource(R.drawable.play_button);
            playPauseToggle.setContentDescription(getResources().getString(R.string.play_label));
            vrVideoView.pauseVideo();
        }
    }

    private class VideoLoaderTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean success = false;
            try {
                // A missing extras bundle or "item" entry throws here; the catch below turns it
                // into the common error dialog.
                final ParkingListItem parkingListItem = getIntent().getExtras().getParcelable("item");
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VideoPlayerActivity.this);
                final SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(preferences);
                // The saved wheel side must equal a DriveType constant name exactly, and the item
                // id must equal an ID constant name, or valueOf throws.
                final VideoConstants.DriveType driveType = VideoConstants.DriveType.valueOf(settingsSharedPreferences.getWheelInfo().getSide());
                final VideoConstants.ID id = VideoConstants.ID.valueOf(parkingListItem.getId());
                // Quality is normalised for the URL, so a stored value such as "Normal" becomes
                // "normal".
                final String quality = settingsSharedPreferences.getVideoQualitySettings().getQuality().replace(" ", "").toLowerCase();

                // Requests a token for paid content when the item is not free; this blocking
                // network call is why the task runs off the UI thread.
                final GenerateTokenResponse generateTokenResponse = RestClient.getInstance().getToken(!parkingListItem.isFree());

                final String url = LTPHelper.generateVideoUrl(driveType, VideoConstants.Type.PARKING, id, VideoConstants.MediaType.VIDEO_360, quality);
                // The token is appended with "&", so the generated URL must already carry a query
                // string.
                final String videoUrlWithToken = url + "&token=" + generateTokenResponse.getToken();

                final VrVideoView.Options options = new VrVideoView.Options();
                options.inputType = VrVideoView.Options.TYPE_MONO;
                options.inputFormat = VrVideoView.Options.FORMAT_DEFAULT;

                // Mono input matches a single, non-stereo 360 video; the view reports the outcome
                // asynchronously through the listener set in initViews.
                vrVideoView.loadVideo(Uri.parse(videoUrlWithToken), options);

                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Only failures before loadVideo reach this dialog; problems while decoding the stream
            // arrive later through onLoadError.
            if (!success) {
                LTPHelper.showDialog(VideoPlayerActivity.this, R.string.error, R.string.common_error, android.R.string.ok);
            }
        }
    }

    private final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // progress updates from onNewFrame must not seek the video
            if (fromUser) {
                vrVideoView.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //not used
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //not used
        }
    }

    /**
     * Its only button leaves the player through onBackPressed; the second button callback is never
     * used.
     */
    private void showNotSupportedDeviceDialog() {
        LTPHelper.showCustomDialog(VideoPlayerActivity.this, new CustomDialogController() {
            @Override
            public void firstButtonClicked() {
                VideoPlayerActivity.this.onBackPressed();
            }

            @Override
            public void secondButtonClicked() {
                //not used
            }
        }, R.string.not_supported_360, android.R.string.ok);
    }

    /**
     * Same single-button flow as showNotSupportedDeviceDialog, differing only in the message
     * shown.
     */
    private void showChangeQualityDialog() {
        LTPHelper.showCustomDialog(VideoPlayerActivity.this, new CustomDialogController() {
            @Override
            public void firstButtonClicked() {
                VideoPlayerActivity.this.onBackPressed();
            }

            @Override
            public void secondButtonClicked() {
                //not used
            }
        }, R.string.change_quality, android.R.string.ok);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_video_player;
    }
}
