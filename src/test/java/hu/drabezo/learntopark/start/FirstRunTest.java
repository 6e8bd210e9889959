/*
 * Tests the flow of a fresh install. The launched activity finishes and hands over to the
 * first-run tutorial. Exiting the tutorial opens MainActivity on WheelChoiceFragment, which comes
 * back on every launch until a side is chosen. choose() taps a side, checks the highlight, then
 * presses a button of the dialog that appears. The play button saves the side and starts the intro
 * video; the skip button only saves the side and shows the dashboard.
 */
package hu.drabezo.learntopark.start;

import static hu.drabezo.learntopark.start.DashboardTest.fragments;
import static hu.drabezo.learntopark.start.DashboardTest.settings;
import static hu.drabezo.learntopark.start.DashboardTest.settle;
import static hu.drabezo.learntopark.start.DashboardTest.started;
import static hu.drabezo.learntopark.start.DashboardTest.tap;
import static hu.drabezo.learntopark.start.DashboardTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hu.drabezo.learntopark.AppDriver;
import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.activity.MainActivity;
import hu.drabezo.learntopark.activity.New2DVideoPlayerActivity;
import hu.drabezo.learntopark.activity.TutorialActivity;
import hu.drabezo.learntopark.fragment.DashboardFragment;
import hu.drabezo.learntopark.fragment.WheelChoiceFragment;
import hu.drabezo.learntopark.rest.Config;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Fresh launch, follow into the tutorial, exit it, then follow into MainActivity, which shows
     * the wheel choice.
     */
    private static AppDriver wheelChoice() {
        return tap(new AppDriver().launch().follow(), R.id.iv_exit).follow();
    }

    /** Picks a side, checks its highlight and presses a button of the dialog that follows. */
    private static void choose(AppDriver app, int side, int active, int button) {
        app.find(side).performClick();
        // Only the active side's label gets the active color; the other side's label must use the
        // inactive one.
        for (int text : new int[]{R.id.tv_left, R.id.tv_right}) {
            int color = text == active ? R.color.choice_text_color_active : R.color.choice_text_color_inactive;
            assertEquals(app.activity.getColor(color), ((TextView) app.find(text)).getCurrentTextColor());
        }
        assertEquals(active == R.id.tv_left ? R.drawable.choice_left : R.drawable.choice_right,
                shadowOf(((ImageView) app.find(R.id.iv_background)).getDrawable()).getCreatedFromResId());
        // The dialog is read only after settling, because it appears once the clock has run.
        settle(app);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        settle(app);
        // Either button closes the dialog and leaves the dashboard on top.
        assertFalse(dialog.isShowing());
        assertEquals(DashboardFragment.class, top(app).getClass());
    }

    @Test
    public void freshInstallOpensFirstRunTutorialThenWheelChoiceAndLaterMainDirectly() {
        AppDriver app = new AppDriver().launch();
        // On a fresh install the launched activity finishes at once; follow moves the driver to
        // the activity it started.
        assertTrue(app.activity.isFinishing());
        app.follow();
        assertEquals(TutorialActivity.class, app.activity.getClass());
        // Five page indicators in first-run mode, against four when the tutorial is opened from
        // the dashboard.
        assertEquals(5, ((ViewGroup) app.find(R.id.indicators)).getChildCount());
        tap(app, R.id.iv_exit);
        assertTrue(app.activity.isFinishing());
        app.follow();
        assertEquals(MainActivity.class, app.activity.getClass());
        assertTrue(top(app) instanceof WheelChoiceFragment);
        // Relaunching before a side is chosen goes straight to MainActivity: it does not finish,
        // starts nothing and shows the wheel choice again.
        app.launch();
        assertFalse(app.activity.isFinishing());
        assertNull(started(app));
        assertTrue(top(app) instanceof WheelChoiceFragment);
    }

    @Test
    public void playSavesSideOpensDashboardAndPlaysIntro() {
        AppDriver app = wheelChoice();
        // btn_first saves the left side and starts the player with the left intro at normal
        // quality.
        choose(app, R.id.container_left, R.id.tv_left, R.id.btn_first);
        assertEquals("left", settings().getWheelInfo().getSide());
        assertEquals(New2DVideoPlayerActivity.class.getName(), started(app));
        assertEquals(Config.ROOT_URL + "/content/left/intro/introduction/video?quality=normal",
                shadowOf(app.activity).getNextStartedActivity().getStringExtra("url"));
        // Turning the device rebuilds the screen; the dashboard keeps the arguments it was opened with.
        app.activity = app.controller.recreate().get();
        settle(app);
        assertEquals(DashboardFragment.class, top(app).getClass());
        // The default is true, so the argument must be present and false after the rebuild, and no
        // second player is started.
        assertFalse(top(app).getArguments().getBoolean(DashboardFragment.EXTRA_SHOW_INTRO, true));
        assertNull(started(app));
        // Back finishes the activity instead of returning to the wheel choice.
        app.activity.onBackPressed();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void skipSavesSideAndOpensDashboard() {
        AppDriver app = wheelChoice();
        choose(app, R.id.container_right, R.id.tv_right, R.id.btn_second);
        assertEquals("right", settings().getWheelInfo().getSide());
        // One back-stack entry: the wheel choice is not kept under the dashboard, and skipping
        // starts no video.
        assertEquals(1, fragments(app).getBackStackEntryCount());
        assertNull(started(app));
    }
}
