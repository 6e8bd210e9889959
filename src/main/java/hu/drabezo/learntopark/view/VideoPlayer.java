package hu.drabezo.learntopark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayerStandard;

import hu.drabezo.learntopark.controller.VideoPlayerManager;

/**
 * Standard player that also tells an optional manager when playback reaches its end.
 */
public class VideoPlayer extends JZVideoPlayerStandard {

    private VideoPlayerManager manager;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAutoCompletion() {
        // Calls super.onCompletion() in place of super.onAutoCompletion(), then notifies the
        // manager.
        super.onCompletion();
        if (manager != null) {
            manager.onAutoCompletion();
        }
    }

    /**
     * Sets the manager. This manager can listen to video ending.
     *
     * @param manager Object which callbacks when the video ends.
     */
    public void setManager(final VideoPlayerManager manager) {
        this.manager = manager;
    }

    /**
     * Sets the start button to a fixed 80dp size and the loading progress bar to the given size.
     *
     * @param size size of the loading progress bar.
     */
    @Override
    public void changeStartButtonSize(int size) {
        // The start button is fixed at 80dp whatever size is passed in: 160px at density 2.0.
        int startButtonSize = dpToPx(80);

        ViewGroup.LayoutParams lp = startButton.getLayoutParams();
        lp.height = startButtonSize;
        lp.width = startButtonSize;

        lp = loadingProgressBar.getLayoutParams();
        // The size is given straight in pixels and is not converted.
        lp.height = size;
        lp.width = size;
    }

    /**
     * Dp to px.
     *
     * @param dp Dp.
     * @return The dp value in pixels.
     */
    public int dpToPx(final int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5dp at density 1.5 gives 8.
        return Math.round(dp * density);
    }
}
