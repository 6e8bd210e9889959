/*
 * Robolectric tests of the 360 video: in VideoPlayerActivity, reached through the parking details
 * menu, and in VideoActivity, started directly with LOCKED. Each test gets its AppDriver from
 * driver(), which also stores the ShadowMediaPlayer of each newly created player in the field
 * player. source(), controls() and the state checks therefore read the latest player.
 * VideoActivity's MediaLoader is reached by reflection. sceneReady() does the GL thread's part by
 * handing the loader a new SceneRenderer, after which the loader's displaySurface can be
 * inspected.
 */
package hu.drabezo.learntopark.video;

import static hu.drabezo.learntopark.video.Videos.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import hu.drabezo.learntopark.AppDriver;
import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.activity.VideoActivity;
import hu.drabezo.learntopark.activity.VideoPlayerActivity;
import hu.drabezo.learntopark.model.ParkingListItem;
import hu.drabezo.learntopark.rest.Config;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsVideoQualitySharedPreferenceEntry;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsWheelSharedPreferenceEntry;
import hu.drabezo.learntopark.video.vr.MediaLoader;
import hu.drabezo.learntopark.video.vr.rendering.SceneRenderer;

/** Jobs 12 and 13: the 360 video in VideoPlayerActivity (VR view stand-in) and in VideoActivity (MediaLoader). */
@RunWith(RobolectricTestRunner.class)
public class Video360Test {

    /**
     * The item every direct start in this class sends as the "item" extra; its id
     * bay_reverse_rightside is the one the VideoActivity URL must carry.
     */
    private static final ParkingListItem LOCKED = new ParkingListItem("bay_reverse_rightside", R.string.parking_4_title, R.drawable.ic_parking_4, false);
    /**
     * Null until the create listener set in driver() runs; each new MediaPlayer replaces it.
     */
    private ShadowMediaPlayer player;

    @Test
    public void detailsFourthTilePlaysThe360VideoWithItsControls() {
        // Route: bottom-right main tile, then the first child of containerTop, then the
        // bottom-right tile starts the player. follow() moves the driver onto the activity just
        // started.
        AppDriver app = driver().launch().click(R.id.miv_bottom_right);
        tap(((ViewGroup) app.find(R.id.containerTop)).getChildAt(0));
        tap(app.find(R.id.miv_bottom_right));
        app.follow();
        assertEquals(VideoPlayerActivity.class, app.activity.getClass());
        // With default settings the quality is normal. Only the prefix is compared, so the token's
        // value is not checked.
        assertTrue(source().startsWith(Config.ROOT_URL + "/content/left/parking/bay_forwards_leftside/360?quality=normal&token="));
        controls(app, player);
    }

    @Test
    public void loadErrorAsksForLowerQualityUnlessNormal() {
        // "Normal" must give the not-supported text and "Full HD" the change-quality text. In both
        // cases the first dialog button finishes the activity.
        for (String quality : new String[]{"Normal", "Full HD"}) {
            Videos.settings().saveVideoQualitySettings(new SettingsVideoQualitySharedPreferenceEntry(quality));
            AppDriver app = driver();
            // Called after driver(), because driver() installs a playable media provider that
            // would replace this one.
            Videos.unplayable();
            app.start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("item", LOCKED));
            assertEquals(app.activity.getString(quality.equals("Normal") ? R.string.not_supported_360 : R.string.change_quality),
                    ((TextView) Videos.inDialog(R.id.tv_subtitle)).getText().toString());
            tap(Videos.inDialog(R.id.btn_first));
            assertTrue(app.activity.isFinishing());
        }
    }

    @Test
    public void videoActivityLoadsThePlayerAndHandsItToTheSphere() {
        AppDriver app = driver().start(videoActivity());
        assertTrue(source().startsWith(Config.ROOT_URL + "/content/left/parking/bay_reverse_rightside/360?quality=normal&token="));
        // The progress bar is already hidden before the scene is ready.
        assertEquals(View.GONE, app.find(R.id.progressBar).getVisibility());
        sceneReady(app);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        controls(app, player);
    }

    @Test
    public void videoActivityDrawsTheErrorGridWhenLoadingFails() {
        AppDriver app = driver();
        Videos.unplayable();
        app.start(videoActivity());
        assertEquals(View.GONE, app.find(R.id.progressBar).getVisibility());
        assertFalse(app.find(R.id.play_pause_toggle).isEnabled());
        assertFalse(app.find(R.id.seek_bar).isEnabled());
        // The error is drawn on the loader's display surface. The test expects 24 + 12 = 36 line
        // draws and the text of the IOException that unplayable() throws.
        ShadowLegacyCanvas grid = Shadow.extract(ReflectionHelpers.getField(shadowOf(sceneReady(app)), "canvas"));
        assertEquals(24 + 12, grid.getLinePaintHistoryCount());
        assertEquals("Error loading file: java.io.IOException: Not Found", grid.getDrawnTextEvent(0).text);

        // The sphere is ready before loading fails, here on a wheel side that was never saved.
        app = driver();
        // The loading tasks are collected instead of run, so sceneReady comes first. Running them
        // afterwards, with an empty saved wheel side, must end in an IllegalArgumentException
        // drawn on the surface.
        Videos.settings().saveWheelInfo(new SettingsWheelSharedPreferenceEntry(""));
        List<Runnable> loading = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        app.start(videoActivity());
        sceneReady(app);
        loading.forEach(Runnable::run);
        // The surface is read from the loader again after the collected tasks have run.
        android.view.Surface surface = ReflectionHelpers.getField(ReflectionHelpers.getField(app.find(R.id.video_view), "mediaLoader"), "displaySurface");
        grid = Shadow.extract(ReflectionHelpers.getField(shadowOf(surface), "canvas"));
        assertTrue(grid.getDrawnTextEvent(0).text.startsWith("Error loading file: java.lang.IllegalArgumentException"));
    }

    private AppDriver driver() {
        AppDriver app = Videos.driver("left");
        // The listener holds only one player at a time: a later-created MediaPlayer overwrites the
        // field.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        return app;
    }

    private String source() {
        // The URL is read by reflection from the shadow's data source object, field "dataSource".
        return ReflectionHelpers.getField(player.getDataSource(), "dataSource");
    }

    private static Intent videoActivity() {
        return new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("item", LOCKED);
    }

    /** What the GL thread does once its context is there: hands the renderer to the loader; returns the surface drawn. */
    private static android.view.Surface sceneReady(AppDriver app) {
        // onGlSceneReady is called directly on the test thread.
        MediaLoader loader = ReflectionHelpers.getField(app.find(R.id.video_view), "mediaLoader");
        loader.onGlSceneReady(new SceneRenderer());
        return ReflectionHelpers.getField(loader, "displaySurface");
    }

    /** The toggle pauses and plays on; a step on the seek bar moves the video. */
    private static void controls(AppDriver app, ShadowMediaPlayer player) {
        SeekBar seekBar = app.find(R.id.seek_bar);
        // 1500 is the duration Videos.driver gives every playable video, so the seek bar's maximum
        // equals the video length in ms.
        assertEquals(1500, seekBar.getMax());
        tap(app.find(R.id.play_pause_toggle));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        tap(app.find(R.id.play_pause_toggle));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The third tap pauses again, so the position stays still and only the seek can change it.
        tap(app.find(R.id.play_pause_toggle));
        int from = player.getCurrentPositionRaw();
        // One D-pad step raises the progress. After 100 ms of main-looper time the player's
        // position must equal that progress and be past where it was.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Videos.later(100);
        assertEquals(seekBar.getProgress(), player.getCurrentPositionRaw());
        assertTrue(player.getCurrentPositionRaw() > from);
    }
}
