/*
 * Template base for the app's screens. onCreateView inflates the subclass layout and caches the
 * hosting activity as the navigation controller and, when it implements it, the app-bar
 * controller. It then shows or hides the app bar, with title and info button, according to the
 * subclass's overrides. Last, it calls findViews and then initViews. Subclasses supply the layout
 * and the view setup, and their click handlers use the fields set here to navigate.
 */
package hu.drabezo.learntopark.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.AppBarController;
import hu.drabezo.learntopark.controller.FragmentController;

public abstract class BaseFragment extends Fragment {
    protected FragmentController fragmentController;
    protected AppBarController appBarController;

    protected abstract int getLayout();
    protected abstract void findViews(View view);
    protected abstract void initViews();

    protected int getAppBarTitle() {
        return R.string.app_name;
    }

    public boolean needAppBar() {
        return false;
    }

    protected boolean needInfoButton() {
        return false;
    }

    /**
     * Defaults to the simple class name, e.g. "DashboardFragment", so each subclass gets a
     * distinct tag unless it overrides this.
     */
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not taken from the container.
        View rootView = View.inflate(getActivity(), getLayout(), null);

        // The cast is unconditional, so a host activity that does not implement FragmentController
        // throws ClassCastException here.
        fragmentController = (FragmentController) getActivity();

        if (getActivity() instanceof AppBarController) {
            appBarController = (AppBarController) getActivity();
        }

        // App-bar setup runs before initViews, so a title that a subclass sets in initViews (as
        // ParkingDetailsFragment does) replaces the default from getAppBarTitle.
        if(appBarController != null) {
            if(needAppBar()) {
                appBarController.show();
                setAppBarTitle(getAppBarTitle());
                setInfoButton();
            } else {
                appBarController.hide();
            }
        }

        // findViews must run first because initViews uses the views it stores.
        findViews(rootView);
        initViews();

        return rootView;
    }

    protected void setAppBarTitle(int titleId) {
        if(appBarController != null) {
            // 0 is not a valid resource id, so it clears the title instead of resolving a string.
            if (titleId == 0) {
                appBarController.setTitle("");
            } else {
                appBarController.setTitle(titleId);
            }
        }
    }

    private void setInfoButton() {
        if(appBarController != null) {
            appBarController.setInfoButtonVisibility(this.needInfoButton() ? View.VISIBLE : View.GONE);
        }
    }

    protected void setAppBarTitle(String title) {
        if(appBarController != null) {
            appBarController.setTitle(title);
        }

    }

}
