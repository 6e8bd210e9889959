/*
 * Plays a video full-screen in sensor landscape, with optional subtitles. onCreate reads the
 * intent extras and starts a VideoAndSubtitleIniter on the thread pool. startPlayback builds a new
 * VideoPlayer in the parent layout, starts it at once and posts subtitleProcessor. That runnable
 * checks the play position every 100 ms and shows or hides captions through onTimedText. onPause
 * releases all players and drops the handler, onResume makes a new one, and onAutoCompletion
 * relaunches the activity with the same extras so the video plays again.
 */
package hu.drabezo.learntopark.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collection;
import java.util.Iterator;

import cn.jzvd.JZVideoPlayer;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.VideoPlayerManager;
import hu.drabezo.learntopark.model.ParkingListItem;
import hu.drabezo.learntopark.util.subtitle.Caption;
import hu.drabezo.learntopark.util.subtitle.TimedTextObject;
import hu.drabezo.learntopark.video.VideoAndSubtitleIniter;
import hu.drabezo.learntopark.view.VideoPlayer;

/**
 * Full-screen landscape player. Intent extras start a background loader, whose startPlayback call
 * builds the player and starts the subtitle polling loop.
 */
public class New2DVideoPlayerActivity extends Activity implements View.OnClickListener, VideoPlayerManager {

    /**
     * Bundle key that carries isPlayedBefore across recreation, written in onSaveInstanceState and
     * read in onCreate and onRestoreInstanceState.
     */
    private static final String PLAYED_BEFORE = "playedBefore";
    /**
     * Extra names read in getArguments; a missing url or subtitle url becomes an empty string, and
     * a missing need_subtitle flag becomes false.
     */
    public static final String KEY_VIDEO_URL = "url";
    public static final String EXTRA_PARKING_ITEM = "item";
    public static final String EXTRA_SUBTITLE_URL = "subtitle_url";
    public static final String EXTRA_NEED_SUBTITLE = "need_subtitle";

    private RelativeLayout parent;
    private TextView errorTextView;

    private VideoPlayer videoPlayer;
    private TextView tvSubtitle;

    private String url;
    private boolean needSubtitle;
    /**
     * Set once onStart has clicked start on an existing player, so a later onStart of the same or
     * a recreated instance doesn't start it again.
     */
    private boolean isPlayedBefore;
    private ParkingListItem item;
    private String subtitleUrl;
    /**
     * Containing the subtitle
     */
    private TimedTextObject ttoSubtitle;

    /**
     * Handler to display the subtitle on the screen at the correct time
     */
    private Handler subtitleDisplayHandler = new Handler();

    /**
     * Runnable to display the subtitle on the screen at the correct time
     */
    private Runnable subtitleProcessor = new Runnable() {
        @Override
        public void run() {
            // Both stay null until startPlayback runs; the runnable still reschedules itself, so
            // polling goes on until onPause removes it.
            if (ttoSubtitle != null && videoPlayer != null) {
                if (videoPlayer.isCurrentPlay()) {

                    // Position in milliseconds, cast to int so it can be compared with the caption
                    // bounds; captions are scanned in the map's iteration order.
                    int time = (int) videoPlayer.getCurrentPositionWhenPlaying();
                    Caption subtitle;

                    Collection<Caption> captions = ttoSubtitle.captions.values();

                    Iterator<Caption> it = captions.iterator();
                    while (it.hasNext()) {
                        subtitle = it.next();

                        // Bounds are inclusive. For example, at time 5000, a caption ending at
                        // 3000 first hides the text, then a caption spanning 4000–6000 shows it
                        // and stops the scan. Before the first caption neither branch runs, so the
                        // text is left as it was.
                        if (time >= subtitle.start.mseconds && time <= subtitle.end.mseconds) {
                            //Show the subtitle
                            onTimedText(subtitle);
                            //Exit the while
                            break;
                        } else if (time > subtitle.end.mseconds) {
                            //Too late, show nothing
                            onTimedText(null);
                        }
                    }
                }
            }
            //Run again in 100 ms
            subtitleDisplayHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_2d_video);
        // Defaults to false for a fresh launch; only a recreated activity brings back the saved
        // flag.
        isPlayedBefore = false;
        if (savedInstanceState != null) {
            isPlayedBefore = savedInstanceState.getBoolean(PLAYED_BEFORE);
        }
        findViews();
        // getArguments also starts the background load, so the views are looked up first.
        getArguments();
        init();
    }

    private void getArguments() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without any extras these fields stay null and the loader is still started with them.
            url = extras.getString(KEY_VIDEO_URL, "");
            needSubtitle = extras.getBoolean(EXTRA_NEED_SUBTITLE);
            subtitleUrl = extras.getString(EXTRA_SUBTITLE_URL, "");
            item = extras.getParcelable(EXTRA_PARKING_ITEM);
        }
        VideoAndSubtitleIniter videoAndSubtitleLoader = new VideoAndSubtitleIniter(this, url, subtitleUrl, needSubtitle, item);
        // The thread pool executor lets this task run in parallel instead of queuing behind other
        // AsyncTasks on the serial default.
        videoAndSubtitleLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void findViews() {
        parent = findViewById(R.id.parent);
        errorTextView = findViewById(R.id.tv_error);
        tvSubtitle = findViewById(R.id.tv_subtitle);
    }

    private void init() {
        errorTextView.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void initVideoPlayer() {
        // Clears the container so a repeated startPlayback call replaces the player rather than
        // stacking a second one.
        parent.removeAllViews();
        videoPlayer = new VideoPlayer(this);
        videoPlayer.setManager(this);

        videoPlayer.setUp(url, 0);
        videoPlayer.backButton.setVisibility(View.VISIBLE);
        videoPlayer.backButton.setOnClickListener(this);
        // INVISIBLE hides the button but, unlike GONE, keeps its space in the layout.
        videoPlayer.fullscreenButton.setVisibility(View.INVISIBLE);
        // The cast requires the start button's parent to give it LinearLayout params; any other
        // type throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoPlayer.startButton.getLayoutParams();
        int buttonWidth = dpToPx(100);
        // Both width and height of the start button get the pixel value of 100 dp, e.g. 300 at
        // density 3.0.
        params.width = buttonWidth;
        params.height = buttonWidth;
        videoPlayer.startButton.setLayoutParams(params);

        parent.addView(videoPlayer, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Clicks start straight away, so playback begins without a tap.
        videoPlayer.startButton.performClick();
    }

    //convert dp units to pixel
    public int dpToPx(int dp) {
        float px = dp * getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 10 dp at density 2.625 gives 26.25, which
        // becomes 26.
        return Math.round(px);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (videoPlayer != null) {
            // videoPlayer is null until startPlayback has run, so this branch only matters when
            // the activity comes back with a player already built.
            if (!isPlayedBefore) {
                isPlayedBefore = true;
                videoPlayer.startButton.performClick();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on every resume because the system can clear the fullscreen flag while the
        // activity is away.
        hideStatusBar();
        // onPause dropped the handler, so it is made again and polls subtitles already loaded.
        if (subtitleDisplayHandler == null) {
            subtitleDisplayHandler = new Handler();
            if (ttoSubtitle != null) {
                subtitleDisplayHandler.post(subtitleProcessor);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the player's back button registers this listener, so any click means going back.
        this.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is nulled after this; onResume makes a new one and restarts the polling.
        JZVideoPlayer.releaseAllVideos();
        if (subtitleDisplayHandler != null) {
            subtitleDisplayHandler.removeCallbacks(subtitleProcessor);
            subtitleDisplayHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the press, the activity stays open and no transition runs.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_pop_enter, R.anim.activity_pop_exit);
    }

    @Override
    public void onAutoCompletion() {
        // The relaunched instance has no saved state, so it reloads video and subtitles from the
        // same extras; finish drops this instance.
        Intent intent = new Intent(this, New2DVideoPlayerActivity.class);
        intent.putExtras(getIntent().getExtras());
        finish();
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PLAYED_BEFORE, isPlayedBefore);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isPlayedBefore = savedInstanceState.getBoolean(PLAYED_BEFORE);
    }

    private void hideStatusBar() {
        View view = this.getWindow().getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void showLoadingError(boolean failed) {
        // A false argument does nothing, and nothing here hides the error view again once it is
        // shown.
        if (failed) {
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(R.string.common_error);
        }
    }

    public void startPlayback(String url, TimedTextObject ttoSubtitle, boolean needSubtitle) {
        // Replaces the url from the extras before initVideoPlayer reads it.
        this.url = url;
        initVideoPlayer();

        // Stored even when needSubtitle is false, so onResume starts polling whenever captions
        // exist.
        this.ttoSubtitle = ttoSubtitle;
        // While paused there is no handler; onResume starts the polling then.
        if (needSubtitle && subtitleDisplayHandler != null) {
            subtitleDisplayHandler.post(subtitleProcessor);
        }
    }

    public void onTimedText(Caption text) {
        if (text == null) {
            tvSubtitle.setVisibility(View.INVISIBLE);
            return;
        }
        // Caption content is rendered as HTML, so markup in the subtitle file is styled rather
        // than shown as text.
        tvSubtitle.setText(Html.fromHtml(text.content));
        tvSubtitle.setVisibility(View.VISIBLE);
    }
}
