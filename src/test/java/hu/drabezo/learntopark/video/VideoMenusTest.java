/*
 * Robolectric tests for the menus that open the 2D player (inching, steering figures, turning,
 * parking details) and for the quality the video URL carries. Most checks read the "url" extra of
 * the next started activity through Videos.started, with the server address cut off.
 * getNextStartedActivity removes that intent from Robolectric's queue, so each check sees the
 * screen started since the last one. Where a test follows into the player, Videos.player supplies
 * a surface and waits for playing, then JZMediaManager's data source is checked. Tile dialogs are
 * walked by choose(), where btn_first must lead to the animation URL and btn_second to the video
 * URL.
 */
package hu.drabezo.learntopark.video;

import static hu.drabezo.learntopark.video.Videos.inDialog;
import static hu.drabezo.learntopark.video.Videos.started;
import static hu.drabezo.learntopark.video.Videos.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import hu.drabezo.learntopark.AppDriver;
import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.rest.Config;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsHdWifiSharedPreferenceEntry;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsVideoQualitySharedPreferenceEntry;

/** Jobs 5, 6, 7 and 10: the menus that start the 2D player, and the quality their URLs carry. */
@RunWith(RobolectricTestRunner.class)
public class VideoMenusTest {

    @Test
    public void inchingPlaysTheGearboxPicked() {
        // The top-left main tile opens inching. container_left must give the automatic gearbox and
        // container_right the manual one.
        AppDriver app = Videos.driver("left").launch().click(R.id.miv_top_left);
        tap(app.find(R.id.container_left));
        Videos.later(500);
        assertEquals("/content/left/inching/automatic_gearbox/video?quality=normal", started(app));
        tap(app.find(R.id.container_right));
        Videos.later(500);
        // follow() moves to the player started by the second tap; Videos.player waits up to three
        // seconds for it to reach playing.
        app.follow();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, Videos.player(app).currentState);
        assertTrue(JZMediaManager.getCurrentDataSource().toString().startsWith(Config.ROOT_URL + "/content/left/inching/manual_gearbox/video?quality=normal&token="));
    }

    @Test
    public void steeringFiguresPlayAnimationOrVideo() {
        AppDriver app = Videos.driver("right").launch().click(R.id.miv_top_right);
        // tiles, titles and ids are matched by index, so the four arrays must stay in the same
        // order.
        choose(app, new int[]{R.id.miv_8_fordulo, R.id.miv_clover, R.id.miv_daisy, R.id.miv_star},
                new int[]{R.string.helm_menu_8_fordulo, R.string.helm_menu_lohere, R.string.helm_menu_daisy, R.string.helm_menu_csillag},
                "/content/right/steering/", "figure_eight", "clover_leaf", "daisy_slalom", "star_figure");
    }

    @Test
    public void turningFollowsTheWheelSide() {
        for (String side : new String[]{"left", "right"}) {
            // Run once per wheel side. The turning icons must be the side's variants, and the URLs
            // must carry the side as their first path segment.
            AppDriver app = Videos.driver(side).launch().click(R.id.miv_bottom_left);
            boolean left = side.equals("left");
            assertEquals(left ? R.drawable.ic_u_turn_left : R.drawable.ic_u_turn_right, icon(app, R.id.miv_u_turn));
            assertEquals(left ? R.drawable.ic_3_points_left : R.drawable.ic_3_points_right, icon(app, R.id.miv_3_points));
            assertEquals(left ? R.drawable.ic_turn_by_a_side_left : R.drawable.ic_turn_by_a_side_right, icon(app, R.id.miv_corner));
            choose(app, new int[]{R.id.miv_u_turn, R.id.miv_3_points, R.id.miv_corner},
                    new int[]{R.string.turn_menu_u_fordulo, R.string.turn_menu_3_pontos, R.string.turn_menu_sarok},
                    "/content/" + side + "/turning/", "u_turn", "three_point_turn", "turning_by_side");
            // The info button gives an AlertDialog with the steering info title and message, for
            // both sides.
            tap(app.find(R.id.btn_info));
            ShadowAlertDialog info = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(app.activity.getString(R.string.steering_info_dialog_title), info.getTitle().toString());
            assertEquals(app.activity.getString(R.string.steering_info_dialog_message), info.getMessage().toString());
        }
    }

    @Test
    public void parkingVideoAndDronePlayInThe2DPlayer() {
        AppDriver app = Videos.driver("left").launch().click(R.id.miv_bottom_right);
        // The first child of containerTop opens the item. The top-right tile gives its video URL,
        // and the bottom-left tile gives the drone URL, which is followed into the player.
        tap(((ViewGroup) app.find(R.id.containerTop)).getChildAt(0));
        tap(app.find(R.id.miv_top_right));
        assertEquals("/content/left/parking/bay_forwards_leftside/video?quality=normal", started(app));
        tap(app.find(R.id.miv_bottom_left));
        app.follow();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, Videos.player(app).currentState);
        assertTrue(JZMediaManager.getCurrentDataSource().toString().startsWith(Config.ROOT_URL + "/content/left/parking/bay_forwards_leftside/drone?quality=normal&token="));
    }

    @Test
    public void hdOnWifiOnlyGivesNormalWithoutWifi() {
        Videos.settings().saveVideoQualitySettings(new SettingsVideoQualitySharedPreferenceEntry("Full HD"));
        AppDriver app = Videos.driver("left").launch().click(R.id.miv_top_left);
        // Full HD is saved. Only CONNECTED and CONNECTING Wi-Fi states must give fullhd;
        // DISCONNECTED, for example, gives normal.
        for (NetworkInfo.State state : NetworkInfo.State.values()) {
            shadowOf(app.activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
            tap(app.find(R.id.container_left));
            Videos.later(500);
            boolean wifi = state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
            // The state name is the failure message, so a failing run names the state that broke
            // it.
            assertEquals(state.name(), "/content/left/inching/automatic_gearbox/video?quality=" + (wifi ? "fullhd" : "normal"), started(app));
        }
        // After the loop the Wi-Fi state is UNKNOWN, the last NetworkInfo.State value. Turning the
        // HD-on-Wi-Fi setting off must still give fullhd.
        Videos.settings().saveHdWifiInfoSettings(new SettingsHdWifiSharedPreferenceEntry(false));
        tap(app.find(R.id.container_left));
        Videos.later(500);
        assertEquals("/content/left/inching/automatic_gearbox/video?quality=fullhd", started(app));
    }

    /**
     * Each tile is tapped twice, once per dialog button. The ids list must be at least as long as
     * tiles, or indexing it throws.
     */
    private static void choose(AppDriver app, int[] tiles, int[] titles, String path, String... ids) {
        for (int i = 0; i < tiles.length; i++) {
            for (int button : new int[]{R.id.btn_first, R.id.btn_second}) {
                tap(app.find(tiles[i]));
                // The dialog title must both match the tile's string and be visible.
                assertEquals(app.activity.getString(titles[i]), ((TextView) inDialog(R.id.tv_title)).getText().toString());
                assertEquals(View.VISIBLE, inDialog(R.id.tv_title).getVisibility());
                tap(inDialog(button));
                assertEquals(path + ids[i] + (button == R.id.btn_first ? "/animation" : "/video") + "?quality=normal", started(app));
            }
        }
    }

    private static int icon(AppDriver app, int item) {
        // Gives the resource id the tile's iv_icon drawable was created from, as Robolectric's
        // shadow records it, for comparison with R.drawable ids.
        return shadowOf(((ImageView) app.find(item).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }
}
