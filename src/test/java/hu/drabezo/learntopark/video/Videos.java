package hu.drabezo.learntopark.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import hu.drabezo.learntopark.AppDriver;
import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.rest.Config;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;
import hu.drabezo.learntopark.view.VideoPlayer;

/** Steps the video tests share: a returning user's app, the clock, the screen started, the player. */
class Videos {

    static SettingsSharedPreferences settings() {
        return new SettingsSharedPreferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    static AppDriver driver(String side) {
        AppDriver app = AppDriver.returningUser(side);
        // As on a device, a playing video reports its first frame (JZ waits for it) and ends after 1.5 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1500, 0);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        return app;
    }

    /** A video the server can't give: setting it as a player's source fails, as on a device. */
    static void unplayable() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            throw Videos.<RuntimeException>sneaky(new IOException("Not Found"));
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Exception> T sneaky(Exception e) throws T {
        throw (T) e;
    }

    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the clock and the player's own thread run on until the condition holds, for at most three seconds. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            later(10);
        }
    }

    static void tap(View view) {
        view.performClick();
        later(0);
    }

    static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The video URL of the 2D player the current screen started, without the server's address. */
    static String started(AppDriver app) {
        Intent next = shadowOf(app.activity).getNextStartedActivity();
        return next == null ? null : next.getStringExtra("url").replace(Config.ROOT_URL, "");
    }

    /** The 2D player once its surface is there, as a device's window gives it. */
    static VideoPlayer player(AppDriver app) {
        JZMediaManager.savedSurfaceTexture = null;
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        VideoPlayer player = (VideoPlayer) ((ViewGroup) app.find(R.id.parent)).getChildAt(0);
        until(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);
        return player;
    }
}
