/*
 * Tests the tutorial pager, driven by synthetic swipes on swipe_detector. Each page is checked by
 * its localized title and the Stepper's step. A swipe made while a flip is still running is
 * ignored, and both ends of the pager hold their page. With the first-run extra there is a fifth
 * page whose settings button, on that page only, opens the wheel choice. A separate test calls
 * OnSwipeTouchListener's fling handling through Robolectric's gesture detector shadow to check how
 * swipes are classified.
 */
package hu.drabezo.learntopark.start;

import static hu.drabezo.learntopark.start.DashboardTest.returningUser;
import static hu.drabezo.learntopark.start.DashboardTest.settle;
import static hu.drabezo.learntopark.start.DashboardTest.started;
import static hu.drabezo.learntopark.start.DashboardTest.tap;
import static hu.drabezo.learntopark.start.DashboardTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGestureDetector;

import hu.drabezo.learntopark.AppDriver;
import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.activity.TutorialActivity;
import hu.drabezo.learntopark.controller.OnSwipeTouchListener;
import hu.drabezo.learntopark.fragment.WheelChoiceFragment;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.view.Stepper;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /**
     * Titles by page index; the last one exists only in first-run mode.
     */
    private static final int[] TITLES = {R.string.dashboard_menu_item_slow_title, R.string.dashboard_menu_item_wheel_title,
            R.string.dashboard_menu_item_turn_title, R.string.dashboard_menu_item_parking_title, R.string.tutorial_wheel_settings_title};

    /**
     * Down, move and up over 100 ms along x at y 300. A negative dx swipes left to the next page;
     * a positive dx goes back.
     */
    private static void swipe(AppDriver app, float dx) {
        View view = app.find(R.id.swipe_detector);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200 + dx / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 + dx, 300, 0));
    }

    /** A finger's tap, which reaches the view's listener only while the view takes taps. */
    private static void touch(AppDriver app, int id) {
        // Sent as raw touch events rather than performClick, which would reach the listener even
        // when the view takes no taps.
        View view = app.find(id);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle(app);
    }

    private static void assertPage(AppDriver app, int page) {
        // The title is looked up through LTPHelper so it matches the app's chosen language.
        assertEquals(LTPHelper.getLocalizedString(app.activity, TITLES[page]), ((TextView) app.find(R.id.tv_title)).getText().toString());
        assertEquals(page, ((Stepper) app.find(R.id.stepper)).getCurrentStep());
    }

    private static void swipeTo(AppDriver app, float dx, int page) {
        swipe(app, dx);
        assertPage(settle(app), page);
    }

    @Test
    public void tutorialAgainFromDashboard() {
        AppDriver app = returningUser();
        tap(app, R.id.menu_tutorial).follow();
        // Four pages when the tutorial is opened from the dashboard.
        assertEquals(4, ((ViewGroup) app.find(R.id.indicators)).getChildCount());
        swipeTo(app, -150, 1);
        swipeTo(app, 150, 0);
        View image = app.find(R.id.image_view);
        // Tapping the image starts a scale animation. After ten tasks it is part way, below scale
        // 1. After settling it is back to 1 and the page has not changed.
        image.performClick();
        for (int k = 0; k < 10; k++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(image.getScaleX() < 1);
        settle(app);
        assertEquals(1f, image.getScaleX(), 0);
        assertPage(app, 0);
        tap(app, R.id.iv_exit);
        assertTrue(app.activity.isFinishing());
        assertNull(started(app));
    }

    @Test
    public void pageOrderAndEdgesInBothModes() {
        for (boolean firstRun : new boolean[]{false, true}) {
            int last = firstRun ? 4 : 3;
            // Starts the tutorial directly, once without and once with the first-run extra.
            AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
                    .putExtra(TutorialActivity.EXTRA_FIRST_RUN, firstRun));
            touch(app, R.id.btn_settings); // hidden: the settings button takes no taps yet
            assertNull(started(app));
            // A right swipe on the first page stays on page 0.
            swipeTo(app, 150, 0);
            swipe(app, -150); // ignored: the flip it starts is still running
            // This swipe works after the settle, so the ignored one left the pager on page 1, not
            // 2.
            swipeTo(app, -150, 1);
            for (int page = 2; page <= last; page++) {
                swipeTo(app, -150, page);
            }
            // A left swipe on the last page stays on the last page.
            swipeTo(app, -150, last);
            swipeTo(app, 150, last - 1);
            touch(app, R.id.btn_settings); // hidden again
            assertNull(started(app));
            swipeTo(app, -150, last);
            if (firstRun) {
                // Only in first-run mode does the settings button on the last page take taps and
                // open MainActivity's wheel choice.
                touch(app, R.id.btn_settings);
                app.follow();
                assertTrue(top(app) instanceof WheelChoiceFragment);
            }
        }
    }

    @Test
    public void swipeClassifiedByDominantAxisDistanceAndSpeed() {
        // seen records which callbacks fire; handled records what each onFling call returns, 1 for
        // true.
        final StringBuilder seen = new StringBuilder();
        OnSwipeTouchListener listener = new OnSwipeTouchListener(RuntimeEnvironment.getApplication()) {
            public void onSwipeLeft() { seen.append('L'); }
            public void onSwipeRight() { seen.append('R'); }
            public void onSwipeTop() { seen.append('T'); }
            public void onSwipeBottom() { seen.append('B'); }
        };
        // Feeding the down event makes the listener's gesture detector the last active one, whose
        // listener is then called directly.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0);
        listener.onTouch(null, down);
        // Each row is dx, dy, vx, vy. In the first five rows, a diagonal with equal x and y counts
        // as bottom, so ties go vertical. The last five are rejected: a distance or speed of 100
        // fails where 150 and 300 pass, on either axis. The final row moves mainly along x but has
        // vx 0, so it is rejected despite vy 300.
        float[][] flings = {{-150, 40, -300, 0}, {150, 0, 300, 0}, {40, -150, 0, -300}, {0, 150, 0, 300}, {150, 150, 300, 300},
                {-100, 0, -300, 0}, {-150, 0, -100, 0}, {0, -100, 0, -300}, {0, -150, 0, -100}, {150, 20, 0, 300}};
        StringBuilder handled = new StringBuilder();
        for (float[] f : flings) {
            MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 500 + f[0], 500 + f[1], 0);
            handled.append(shadowOf(ShadowGestureDetector.getLastActiveDetector()).getListener().onFling(down, up, f[2], f[3]) ? 1 : 0);
        }
        // Only the five accepted flings reach a callback.
        assertEquals("LRTBB", seen.toString());
        assertEquals("1111100000", handled.toString());
    }
}
