/*
 * Robolectric tests that drive the settings screen through AppDriver and check two things: what
 * the segmented controls and switches show, and what SettingsSharedPreferences has stored. Each
 * test starts on the dashboard from ParkingTest.dashboard and opens settings with a click. The
 * helpers find a control's segments, click one and let queued work run. They decide which segment
 * is selected from the drawable resource its background was inflated from. prefs() builds a fresh
 * wrapper on each call, so each assertion reads what was actually saved.
 */
package hu.drabezo.learntopark.settings;

import static hu.drabezo.learntopark.parking.ParkingTest.dashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import hu.drabezo.learntopark.AppDriver;
import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.activity.New2DVideoPlayerActivity;
import hu.drabezo.learntopark.util.LanguageSettings;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Backgrounds that mark a segment as selected. The first, middle and last segments use
     * different shapes, so a match with any of the three counts.
     */
    private static final List<Integer> SELECTED = Arrays.asList(R.drawable.segmented_control_first_item_selected_background,
            R.drawable.segmented_control_middle_item_selected_background, R.drawable.segmented_control_last_item_selected_background);

    /**
     * A new wrapper on every call, so reads go to the stored preferences and not to an object kept
     * between steps.
     */
    private static SettingsSharedPreferences prefs() {
        return new SettingsSharedPreferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    /**
     * The clickable segments of a segmented control are the children of the layout_controls group
     * inside the control's view.
     */
    private static ViewGroup segments(AppDriver app, int control) {
        return app.find(control).findViewById(R.id.layout_controls);
    }

    /**
     * A click only queues part of the work; idle runs the pending main-thread tasks so the saved
     * value and the redraw exist before the caller checks them.
     */
    private static AppDriver pick(AppDriver app, int control, int i) {
        segments(app, control).getChildAt(i).performClick();
        return app.idle();
    }

    /** The index of the segment drawn selected; -1 when none or several are. */
    private static int shown(AppDriver app, int control) {
        // -1 means no selected segment found yet. The first match stores its index and any later
        // match sets -2; for example, segments 0 and 2 both selected give -2, which the return
        // maps to -1.
        int shown = -1;
        ViewGroup segments = segments(app, control);
        for (int i = 0; i < segments.getChildCount(); i++) {
            // Robolectric's drawable shadow reports the resource id the background was created
            // from, which distinguishes selected from plain backgrounds.
            if (SELECTED.contains(shadowOf(segments.getChildAt(i).getBackground()).getCreatedFromResId())) {
                shown = shown == -1 ? i : -2;
            }
        }
        return shown < 0 ? -1 : shown;
    }

    private static String text(AppDriver app, int id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private static void toggle(AppDriver app, int id) {
        app.find(id).performClick();
        app.idle();
    }

    @Test
    public void languageChangesEveryTextAtOnceAndIsReadAtStart() {
        AppDriver app = dashboard().click(R.id.menu_settings);
        // English is the default and shows as segment 1; segment 0 stores "HUN".
        assertEquals(1, shown(app, R.id.sc_language));
        assertEquals("Language", text(app, R.id.tv_language));
        pick(app, R.id.sc_language, 0);
        assertEquals(0, shown(app, R.id.sc_language));
        assertEquals("HUN", prefs().getLanguageSettings().getLanguage());
        // Kept in the same order as ids below, index by index. Every label, the title, the back
        // text and the wheel result must switch, not only the language control.
        List<String> hungarian = Arrays.asList("Beállítások", "Vissza", "Nyelv", "Kormány helye", "Bal oldali kormány", "Videóminőség",
                "HD csak Wi-Fi-n", "Feliratok", "Értékeld az alkalmazást", "Bemutató videó");
        int[] ids = {R.id.title, R.id.tv_back, R.id.tv_language, R.id.tv_wheel, R.id.tv_wheel_result, R.id.tv_video, R.id.tv_wifi,
                R.id.tv_subtitle, R.id.tv_rating, R.id.tv_intro};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(hungarian.get(i), text(app, ids[i]));
        }
        // Only the in-memory singleton is set back to English. The relaunch must still show
        // Hungarian, so the stored choice is applied at start and wins over this value.
        LanguageSettings.getInstance().changeLanguage(LanguageSettings.Language.ENG);
        app = new AppDriver().launch();
        assertEquals("Vissza", text(app, R.id.tv_back));
        assertEquals(0, shown(app.click(R.id.menu_settings), R.id.sc_language));
        assertEquals("Nyelv", text(app, R.id.tv_language));
    }

    @Test
    public void controlsSaveWhatTheyShowAndHdOnWifiForcesNormal() {
        // Defaults: HD only on Wi-Fi is on, subtitles are on and quality is Normal (segment 0).
        AppDriver app = dashboard().click(R.id.menu_settings);
        SwitchCompat wifi = app.find(R.id.sc_wifi);
        assertTrue(wifi.isChecked());
        assertTrue(((SwitchCompat) app.find(R.id.sc_subtitle)).isChecked());
        assertEquals(0, shown(app, R.id.sc_video));
        toggle(app, R.id.sc_wifi);
        toggle(app, R.id.sc_subtitle);
        // Full HD (segment 2) is picked after the Wi-Fi restriction was switched off just above.
        pick(app, R.id.sc_video, 2);
        assertEquals(2, shown(app, R.id.sc_video));
        assertEquals("Full HD", prefs().getVideoQualitySettings().getQuality());
        assertFalse(prefs().getHdWifiSettings().isValue());
        assertFalse(prefs().getSubtitleSettings().isValue());
        // Leaving and reopening rebuilds the screen, so the checks below read the stored state,
        // not leftover widget state.
        app.click(R.id.btn_back).click(R.id.menu_settings);
        wifi = app.find(R.id.sc_wifi);
        assertFalse(wifi.isChecked());
        assertFalse(((SwitchCompat) app.find(R.id.sc_subtitle)).isChecked());
        assertEquals(2, shown(app, R.id.sc_video));
        // Turning the Wi-Fi restriction back on while Full HD is chosen drops the quality to
        // Normal, both on screen and in storage.
        toggle(app, R.id.sc_wifi);
        assertTrue(prefs().getHdWifiSettings().isValue());
        assertEquals(0, shown(app, R.id.sc_video));
        assertEquals("Normal", prefs().getVideoQualitySettings().getQuality());
        // HD (segment 1) stays allowed with the restriction on and survives a reopen.
        pick(app, R.id.sc_video, 1);
        app.click(R.id.btn_back).click(R.id.menu_settings);
        assertTrue(((SwitchCompat) app.find(R.id.sc_wifi)).isChecked());
        assertEquals(1, shown(app, R.id.sc_video));
        assertEquals("HD", prefs().getVideoQualitySettings().getQuality());
    }

    @Test
    public void wheelSideRatingAndIntro() {
        AppDriver app = dashboard().click(R.id.menu_settings);
        assertEquals("Left-hand drive", text(app, R.id.tv_wheel_result));
        // Picks the right side on the wheel-choice screen. The half-second clock advance lets the
        // transition and the save finish before the preference is read.
        app.click(R.id.ll_wheel_choice).click(R.id.container_right);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("right", prefs().getWheelInfo().getSide());
        app.click(R.id.btn_back);
        assertEquals("Right-hand drive", text(app, R.id.tv_wheel_result));
        // With no activity resolving the store intent, rating opens a dialog whose subtitle gives
        // the no-store message.
        app.click(R.id.tv_rating);
        assertEquals("No app store was found on this device.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_subtitle)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Registering a resolver for this intent makes the package manager report a store, so
        // rating now starts an activity with the same market URI.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hu.drabezo.learntopark"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "Store";
        shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(store, info);
        app.click(R.id.tv_rating);
        assertEquals(store.getData(), shadowOf(app.activity).getNextStartedActivity().getData());
        // The intro video URL follows the saved wheel side, now right, at normal quality.
        app.click(R.id.tv_intro);
        Intent intro = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(New2DVideoPlayerActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(intro.getStringExtra("url").endsWith("/content/right/intro/introduction/video?quality=normal"));
    }

    @Test
    public void faqLoadsPageInChosenLanguage() {
        // The FAQ web view's URL carries the language as its lng parameter: en by default, hu
        // after segment 0 is picked.
        AppDriver app = dashboard().click(R.id.menu_faq);
        assertEquals("https://www.drivetrainer.example/app_link/faq/index.php?lng=en", shadowOf((WebView) app.find(R.id.webview)).getLastLoadedUrl());
        pick(app.click(R.id.btn_back).click(R.id.menu_settings), R.id.sc_language, 0).click(R.id.btn_back).click(R.id.menu_faq);
        assertEquals("https://www.drivetrainer.example/app_link/faq/index.php?lng=hu", shadowOf((WebView) app.find(R.id.webview)).getLastLoadedUrl());
    }
}
