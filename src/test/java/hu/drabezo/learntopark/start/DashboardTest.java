/*
 * Robolectric tests of the main screen's navigation, plus static helpers that FirstRunTest and
 * TutorialTest import. The helpers launch a returning user, advance the main looper so animations
 * end, tap views, and read the top fragment in R.id.container. They also read the class of the
 * next started activity. The tests cover: each dashboard tile and menu item opening its fragment;
 * MainActivity.replaceFragment reusing a fragment already in the back stack; and the pictures tile
 * showing progress while its count loads.
 */
package hu.drabezo.learntopark.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import hu.drabezo.learntopark.AppDriver;
import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.activity.MainActivity;
import hu.drabezo.learntopark.activity.PictureViewerActivity;
import hu.drabezo.learntopark.activity.TutorialActivity;
import hu.drabezo.learntopark.fragment.DashboardFragment;
import hu.drabezo.learntopark.fragment.FaqFragment;
import hu.drabezo.learntopark.fragment.HelmFragment;
import hu.drabezo.learntopark.fragment.ParkingListFragment;
import hu.drabezo.learntopark.fragment.SettingsFragment;
import hu.drabezo.learntopark.fragment.SlowMarchFragment;
import hu.drabezo.learntopark.fragment.TurnFragment;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    static SettingsSharedPreferences settings() {
        return new SettingsSharedPreferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    /**
     * Launches through AppDriver.returningUser with side "left" and settles, so each test starts
     * with the dashboard's animations finished.
     */
    static AppDriver returningUser() {
        return settle(AppDriver.returningUser("left").launch());
    }

    /** Runs the clock on so fragment and flip animations end. */
    static AppDriver settle(AppDriver app) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return app;
    }

    static AppDriver tap(AppDriver app, int id) {
        app.find(id).performClick();
        return settle(app);
    }

    static FragmentManager fragments(AppDriver app) {
        return ((AppCompatActivity) app.activity).getSupportFragmentManager();
    }

    static Fragment top(AppDriver app) {
        return fragments(app).findFragmentById(R.id.container);
    }

    /**
     * Peeking leaves the intent queued, so a later getNextStartedActivity still returns it; null
     * when nothing was started.
     */
    static String started(AppDriver app) {
        Intent next = shadowOf(app.activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void dashboardOpensEverySectionAndBackClosesApp() {
        AppDriver app = returningUser();
        // ids and screens are paired by index: each tapped view must put the fragment class at the
        // same index on top.
        int[] ids = {R.id.miv_top_left, R.id.miv_top_right, R.id.miv_bottom_left, R.id.miv_bottom_right, R.id.menu_faq, R.id.menu_settings};
        Class<?>[] screens = {SlowMarchFragment.class, HelmFragment.class, TurnFragment.class, ParkingListFragment.class, FaqFragment.class, SettingsFragment.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i], top(tap(app, ids[i])).getClass());
            // Back from every section must land on DashboardFragment, so each section is pushed
            // above the dashboard, not swapped in for it.
            app.activity.onBackPressed();
            settle(app);
            assertEquals(DashboardFragment.class, top(app).getClass());
        }
        tap(app, R.id.menu_tutorial);
        assertEquals(TutorialActivity.class.getName(), started(app));
        // The extra's default is true, so this passes only if the extra is present and false: a
        // tutorial opened from the dashboard is not a first run.
        assertFalse(shadowOf(app.activity).getNextStartedActivity().getBooleanExtra(TutorialActivity.EXTRA_FIRST_RUN, true));
        // With only the dashboard left, back finishes the activity.
        app.activity.onBackPressed();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void fragmentInStackIsReusedAndWhatLiesAboveIsRemoved() {
        AppDriver app = returningUser();
        MainActivity main = (MainActivity) app.activity;
        Fragment dashboard = top(app);
        Fragment settingsScreen = top(tap(app, R.id.menu_settings));
        main.replaceFragment(new FaqFragment());
        settle(app);
        // The stack now holds dashboard, settings and FAQ.
        assertEquals(3, fragments(app).getBackStackEntryCount());
        // Passing a new SettingsFragment brings back the existing instance (assertSame) and
        // removes the FAQ above it. The dashboard step below does the same, so reuse goes by
        // fragment class, not by instance.
        main.replaceFragment(new SettingsFragment());
        settle(app);
        assertSame(settingsScreen, top(app));
        assertEquals(2, fragments(app).getBackStackEntryCount());
        main.replaceFragment(new DashboardFragment());
        settle(app);
        assertSame(dashboard, top(app));
        assertEquals(1, fragments(app).getBackStackEntryCount());
    }

    @Test
    public void picturesTileShowsProgressWhileCountLoads() {
        // Opens the parking list, then the first item in containerTop.
        AppDriver app = tap(returningUser(), R.id.miv_bottom_right);
        ((ViewGroup) app.find(R.id.containerTop)).getChildAt(0).performClick();
        settle(app);
        View bar = app.find(R.id.progressBar);
        app.find(R.id.miv_top_left).performClick();
        // The bar shows right after the tap, before the count arrives; until waits for it to hide,
        // and only then is the picture viewer started.
        assertEquals(View.VISIBLE, bar.getVisibility());
        app.until(() -> bar.getVisibility() == View.GONE);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(PictureViewerActivity.class.getName(), started(app));
    }
}
