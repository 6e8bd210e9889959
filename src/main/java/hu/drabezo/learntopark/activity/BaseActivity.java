/*
 * Gives every screen the same startup order: inflate the subclass layout, let the subclass bind
 * its views, optionally make the status bar translucent, wrap the R.id.container frame in a
 * FrameHelper, then call the subclass's initViews. Fragment navigation requests are handed to that
 * helper, and back presses look at the helper's top fragment. Because findViews runs before
 * frameHelper exists, subclasses must not navigate there, while initViews may.
 */
package hu.drabezo.learntopark.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.FragmentController;
import hu.drabezo.learntopark.controller.FrameHelper;
import hu.drabezo.learntopark.fragment.BaseFragment;
import hu.drabezo.learntopark.fragment.DashboardFragment;
import hu.drabezo.learntopark.fragment.SubscriptionFragment;

public abstract class BaseActivity extends AppCompatActivity implements FragmentController {

    private FrameHelper frameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());

        findViews();

        if (isTransparentStatusBar()) {
            setStatusBarTransparent();
        }

        FrameLayout container = findViewById(R.id.container);
        // The helper is built before initViews so that subclass setup can already call
        // replaceFragment, as MainActivity does.
        frameHelper = new FrameHelper(this, container);
        initViews();
    }

    protected abstract int getLayoutResource();

    protected boolean isTransparentStatusBar() {
        return true;
    }

    protected abstract void findViews();

    protected abstract void initViews();

    private void setStatusBarTransparent() {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void replaceFragment(BaseFragment baseFragment) {
        frameHelper.replaceFragment(baseFragment);
    }

    @Override
    public void replaceFragment(BaseFragment baseFragment, Bundle bundle) {
        frameHelper.replaceFragment(baseFragment, bundle);
    }

    @Override
    public void removeAndAddNewFragment(BaseFragment baseFragment) {
        frameHelper.removeAndAddNewFragment(baseFragment);
    }

    @Override
    public void removeAndAddNewFragment(BaseFragment baseFragment, Bundle bundle) {
        frameHelper.removeAndAddNewFragment(baseFragment, bundle);
    }

    @Override
    public void onBackPressed() {
        BaseFragment currentFragment = getCurrentFragment();
        // With a single back stack entry, or with the dashboard on top, the activity finishes
        // instead of popping, so the container is never left empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1 || currentFragment instanceof DashboardFragment) {
            finish();
        } else if (currentFragment instanceof SubscriptionFragment) {
            SubscriptionFragment subscriptionFragment = (SubscriptionFragment) currentFragment;
            // The subscription screen handles the press first; only when it returns false does the
            // normal back-stack pop happen.
            if (!subscriptionFragment.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    protected BaseFragment getCurrentFragment() {
        // Casts whatever the helper reports as topmost, so the container must hold only
        // BaseFragment subclasses.
        return (BaseFragment) frameHelper.getTopFragment();
    }

}
