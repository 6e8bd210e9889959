/*
 * Robolectric tests of the parking list, the subscription screen and the picture viewer, driven
 * through AppDriver for a returning user with a saved left wheel side. Each test opens the list
 * with miv_bottom_right from the dashboard. Helpers address tiles across the one or two rows, open
 * them and wait for the picture button's result. Billing answers are captured by swapping
 * MainActivity's private billingClient through reflection, and the captured answers are still
 * passed to the app.
 */
package hu.drabezo.learntopark.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import hu.drabezo.learntopark.AppDriver;
import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.activity.MainActivity;
import hu.drabezo.learntopark.activity.PictureViewerActivity;
import hu.drabezo.learntopark.fragment.ParkingListFragment;
import hu.drabezo.learntopark.fragment.SubscriptionFragment;
import hu.drabezo.learntopark.model.GetImageNumberInput;
import hu.drabezo.learntopark.util.subscription.SubscriptionManager;
import hu.drabezo.learntopark.view.Stepper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    public static AppDriver dashboard() {
        return AppDriver.returningUser("left").launch();
    }

    /**
     * Tile indexes run through the top row and then the bottom row; on a tablet with four top
     * tiles, index 4 is the first bottom tile.
     */
    private static ViewGroup tile(AppDriver app, int i) {
        ViewGroup top = app.find(R.id.containerTop);
        return (ViewGroup) (i < top.getChildCount() ? top.getChildAt(i) : ((ViewGroup) app.find(R.id.containerBottom)).getChildAt(i - top.getChildCount()));
    }

    private static AppDriver open(AppDriver app, int i) {
        tile(app, i).performClick();
        return app.idle();
    }

    private static AppDriver pictures(AppDriver app, int i) {
        open(app, i).click(R.id.miv_top_left);
        // Idles, at most 20 times, until either an activity start is pending or an alert dialog is
        // showing, the two results a picture request can have.
        return app.until(() -> shadowOf(app.activity).peekNextStartedActivity() != null || (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
    }

    private static int lock(AppDriver app, int i) {
        // GONE means the tile is unlocked, VISIBLE that it is locked.
        return tile(app, i).findViewById(R.id.iv_lock).getVisibility();
    }

    private static Fragment top(AppDriver app) {
        return ((MainActivity) app.activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(AppDriver app, int id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** Routes the app's billing answers through a recorder, so a test sees each purchase flow end. */
    private static List<Integer> recordBilling(final MainActivity activity) throws Exception {
        final List<Integer> answers = new ArrayList<>();
        // The field is private, so reflection replaces it. The new client's listener records each
        // response code and then calls onPurchasesUpdated, so the app still reacts as usual.
        Field field = MainActivity.class.getDeclaredField("billingClient");
        field.setAccessible(true);
        field.set(activity, BillingClient.newBuilder(activity).setListener((result, purchases) -> {
            answers.add(result.getResponseCode());
            activity.onPurchasesUpdated(result, purchases);
        }).build());
        return answers;
    }

    @Test
    public void listLocksAllButFirstAndLockedOpensSubscriptionOrNotSupported() {
        AppDriver app = dashboard().click(R.id.miv_bottom_right);
        // On a phone all eight tiles share the top row and the bottom row is hidden.
        assertEquals(8, ((ViewGroup) app.find(R.id.containerTop)).getChildCount());
        assertEquals(View.GONE, app.find(R.id.containerBottom).getVisibility());
        for (int i = 0; i < 8; i++) {
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, lock(app, i));
        }
        // The SubscriptionManager singleton outlives a test, so the flag is set back to true after
        // the check.
        SubscriptionManager.getInstance().setFeatureSupported(false);
        open(app, 7);
        assertEquals("Subscriptions are not supported on this device.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_subtitle)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        SubscriptionManager.getInstance().setFeatureSupported(true);
        // With support on, a locked tile replaces the list with SubscriptionFragment, so
        // containerTop can no longer be found.
        assertTrue(open(app, 1).find(R.id.containerTop) == null && top(app) instanceof SubscriptionFragment);
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletShowsTwoRowsAndBuysAtOnceWithLinks() throws Exception {
        AppDriver app = dashboard().click(R.id.miv_bottom_right);
        // The large qualifier splits the tiles into two rows of four.
        assertEquals(4, ((ViewGroup) app.find(R.id.containerTop)).getChildCount());
        assertEquals(4, ((ViewGroup) app.find(R.id.containerBottom)).getChildCount());
        assertEquals(View.VISIBLE, app.find(R.id.containerBottom).getVisibility());
        assertEquals(View.VISIBLE, lock(app, 4));
        // Index 4 is the first tile of the bottom row, which is locked.
        List<Integer> answers = recordBilling((MainActivity) open(app, 4).activity);
        app.click(R.id.btn_half_year);
        // The half-year button starts a purchase at once, and exactly one answer, USER_CANCELED,
        // arrives.
        assertEquals(Collections.singletonList(BillingClient.BillingResponseCode.USER_CANCELED), answers);
        app.click(R.id.tv_privacy_policy);
        Intent privacy = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Both links carry lng=en, matching the default language, English.
        assertEquals("https://www.parking-app.example/app_link/privacy/index.php?lng=en", privacy.getDataString());
        app.click(R.id.tv_tos);
        assertEquals("https://www.parking-app.example/app_link/terms/index.php?lng=en", shadowOf(app.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void subscriptionShowsPricesOverviewAndUnpaidPurchase() throws Exception {
        AppDriver app = open(dashboard().click(R.id.miv_bottom_right), 1);
        List<Integer> answers = recordBilling((MainActivity) app.activity);
        // texts() gathers every visible TextView, so the three prices only have to appear
        // somewhere on the screen.
        assertTrue(app.texts().containsAll(Arrays.asList("Weekly: 490 Ft", "Monthly: 1 490 Ft", "Yearly: 9 990 Ft")));
        app.click(R.id.btn_monthly);
        assertEquals(View.VISIBLE, app.find(R.id.rl_subscription_overview).getVisibility());
        assertEquals("Overview", text(app, R.id.title));
        // Back closes only the overview panel; the subscription screen stays.
        app.click(R.id.btn_back);
        assertEquals(View.GONE, app.find(R.id.rl_subscription_overview).getVisibility());
        assertTrue(top(app) instanceof SubscriptionFragment);
        // Next in the overview starts the purchase; after the cancel, the panel is closed and the
        // title is back to Subscription.
        app.click(R.id.btn_weekly).click(R.id.btn_next);
        assertEquals(Collections.singletonList(BillingClient.BillingResponseCode.USER_CANCELED), answers);
        assertEquals(View.GONE, app.find(R.id.rl_subscription_overview).getVisibility());
        assertEquals("Subscription", text(app, R.id.title));
        app.click(R.id.btn_back);
        // A cancelled purchase leaves the tile locked.
        assertEquals(View.VISIBLE, lock(app, 1));
    }

    @Test
    public void picturesPageWithStepperAndSwipeInStep() {
        // Back while the picture count is still loading: the list stays and no viewer opens.
        AppDriver app = dashboard().click(R.id.miv_bottom_right);
        List<Runnable> loading = new ArrayList<>();
        // Async tasks are held instead of run, so the picture count is still loading when back is
        // pressed; they run only after the list is back.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        open(app, 0).click(R.id.miv_top_left);
        ShadowPausedAsyncTask.overrideExecutor(null);
        app.activity.onBackPressed();
        app.idle();
        loading.forEach(Runnable::run);
        app.idle();
        assertTrue(top(app) instanceof ParkingListFragment);
        // A count that arrives after leaving starts no viewer.
        assertNull(shadowOf(app.activity).peekNextStartedActivity());

        app = pictures(app, 0).follow();
        assertTrue(app.activity instanceof PictureViewerActivity);
        ViewPager pager = app.find(R.id.view_pager);
        Stepper stepper = app.find(R.id.stepper);
        // The viewer has three pages and waits for the first image to load before tapping.
        assertEquals(3, pager.getAdapter().getCount());
        ImageView first = pager.getChildAt(0).findViewById(R.id.image_view);
        app.until(() -> first.getDrawable() != null);
        assertNotNull(first.getDrawable());
        // A left tap on the first page stays at index 0, and three right taps stop at the last
        // page, index 2.
        app.click(R.id.tapLeft);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, stepper.getCurrentStep());
        app.click(R.id.tapRight).click(R.id.tapRight).click(R.id.tapRight);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, stepper.getCurrentStep());
        pager.beginFakeDrag();
        // Dragging right by 80% of the width moves back one page, and the stepper follows the
        // pager.
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        app.idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, stepper.getCurrentStep());
    }

    @Test
    public void paidPurchaseUnlocksListAndPicturesUseSubscriptionToken() throws Exception {
        // The monthly purchase has no acknowledged field and the weekly one has it false; the test
        // expects exactly one acknowledgement log for the two.
        AppDriver app = dashboard();
        ((MainActivity) app.activity).onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), Arrays.asList(
                new Purchase("{\"productId\":\"hu.drabezo.learntopark.renewable.monthly\",\"purchaseToken\":\"m\"}", "sig"),
                new Purchase("{\"productId\":\"hu.drabezo.learntopark.renewable.weekly\",\"purchaseToken\":\"t\",\"acknowledged\":false}", "sig")));
        app.idle().click(R.id.miv_bottom_right);
        assertEquals(1, ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> l.msg.equals("Purchase acknowledged")).count());
        for (int i = 0; i < 8; i++) {
            // A paid purchase unlocks all eight tiles.
            assertEquals(View.GONE, lock(app, i));
        }
        pictures(app, 7);
        // Tile 7's pictures fail with the connection error dialog.
        assertEquals("Something went wrong. Please check your internet connection and try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Back returns to the list, and tile 1 then opens the viewer with three pictures, a paid
        // input and a subscription token.
        pictures(app.click(R.id.btn_back), 1);
        Intent viewer = shadowOf(app.activity).getNextStartedActivity();
        GetImageNumberInput input = viewer.getParcelableExtra(PictureViewerActivity.EXTRA_INPUT);
        assertEquals(3, viewer.getIntExtra(PictureViewerActivity.EXTRA_MAX_NUMBER, 0));
        assertEquals("bay_forwards_rightside", input.getImageID());
        assertFalse(input.isFree());
        assertNotNull(input.getToken());
    }
}
