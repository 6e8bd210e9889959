// Stand-in for the Google VR SDK video widget (a renderer, not rebuilt): plays the video flat through MediaPlayer, no 360 rendering.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

public class VrVideoView extends FrameLayout implements SurfaceHolder.Callback {

    public static class Options {
        public static final int FORMAT_DEFAULT = 1;
        public static final int TYPE_MONO = 1;

        public int inputFormat;
        public int inputType;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceHolder display;
    private VrVideoEventListener listener = new VrVideoEventListener();
    private MediaPlayer player;
    private boolean prepared;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (prepared && player.isPlaying()) {
                listener.onNewFrame();
                // onNewFrame fires every 50 ms here, and only while the player is playing, rather
                // than once per rendered frame as in the SDK.
                handler.postDelayed(this, 50);
            }
        }
    };

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.listener = listener;
    }

    /**
     * Empty in this stub, so the flag is ignored; the SDK widget shows or hides its info button
     * with it.
     */
    public void setInfoButtonEnabled(boolean enabled) {
    }

    /**
     * The options are ignored here, so the video always plays flat; the SDK reads them to lay out
     * the 360 video.
     */
    public void loadVideo(final Uri uri, Options options) throws IOException {
        handler.post(() -> {
            player = new MediaPlayer();
            player.setOnPreparedListener(mp -> {
                prepared = true;
                listener.onLoadSuccess();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                prepared = false;
                listener.onLoadError("MediaPlayer error " + what + " (" + extra + ")");
                return true;
            });
            player.setOnCompletionListener(mp -> listener.onCompletion());
            try {
                player.setDataSource(getContext(), uri);
                player.setDisplay(display);
                player.prepareAsync();
            } catch (Exception e) {
                listener.onLoadError(String.valueOf(e.getMessage()));
            }
        });
    }

    public void playVideo() {
        if (prepared) {
            player.start();
            handler.removeCallbacks(frame);
            handler.post(frame);
        }
    }

    public void pauseVideo() {
        if (prepared) {
            player.pause();
        }
    }

    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        }
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /**
     * Empty here; in the SDK this resumes the view's rendering.
     */
    public void resumeRendering() {
    }

    /**
     * Empty here; in the SDK this pauses the view's rendering.
     */
    public void pauseRendering() {
    }

    public void shutdown() {
        handler.removeCallbacks(frame);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        display = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        display = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
