/*
 * Control bar for the 360 players. setMediaPlayer enables the controls, sets the seek range from
 * the player's duration and starts a loop on the UI thread that moves the seek bar and the toggle
 * icon every 500 ms. Taps and user seeks go straight to the player. The loop stops when a new
 * player is set or the view is detached.
 */
package hu.drabezo.learntopark.video.vr;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import hu.drabezo.learntopark.R;

/**
 * Control bar of the 360 players, holding the play/pause toggle, the seek bar and the status text.
 * Once a MediaPlayer is set, the toggle and the seek bar control it and the bar follows its
 * position; until then they control nothing.
 */
public class VideoUiView extends LinearLayout {

    /**
     * The bar and the icon can lag the player by up to this many milliseconds.
     */
    private static final int POSITION_UPDATE_MS = 500;

    private ImageButton playPauseToggle;
    private SeekBar seekBar;
    private TextView statusText;
    private MediaPlayer mediaPlayer;

    /**
     * Reposts itself on the view's handler until removeCallbacks; it reads the current
     * mediaPlayer, so it is posted only after a non-null player is set.
     */
    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            updateToggle();
            postDelayed(this, POSITION_UPDATE_MS);
        }
    };

    public VideoUiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setMediaPlayer and updateBufferText use these views, so they work only after inflation
        // has finished.
        playPauseToggle = findViewById(R.id.play_pause_toggle);
        seekBar = findViewById(R.id.seek_bar);
        statusText = findViewById(R.id.status_text);
    }

    /**
     * A null player leaves the toggle and the seek bar disabled.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // Removing first ensures that only one update loop runs after repeated calls, and none
        // runs after a null.
        removeCallbacks(positionUpdater);
        playPauseToggle.setEnabled(mediaPlayer != null);
        seekBar.setEnabled(mediaPlayer != null);
        if (mediaPlayer == null) {
            return;
        }
        // Duration and position are both in milliseconds, so progress maps straight to seekTo;
        // with a 3000 ms video, progress 1500 is the middle.
        seekBar.setMax(mediaPlayer.getDuration());
        playPauseToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time, so the player set most recently is the one
                // controlled.
                if (VideoUiView.this.mediaPlayer.isPlaying()) {
                    VideoUiView.this.mediaPlayer.pause();
                } else {
                    VideoUiView.this.mediaPlayer.start();
                }
                updateToggle();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from the update loop also triggers this; without the fromUser check,
                // each tick would seek the player to where it already is.
                if (fromUser) {
                    VideoUiView.this.mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        post(positionUpdater);
    }

    public void updateBufferText(String text) {
        statusText.setText(text);
    }

    private void updateToggle() {
        playPauseToggle.setImageResource(mediaPlayer.isPlaying() ? R.drawable.pause_button : R.drawable.play_button);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the loop would keep posting and keep the player referenced after the view
        // leaves the window.
        removeCallbacks(positionUpdater);
        super.onDetachedFromWindow();
    }
}
