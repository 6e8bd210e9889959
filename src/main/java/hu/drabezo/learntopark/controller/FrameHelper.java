/*
 * Manages the fragments shown in one container through the activity's support fragment manager,
 * tagging every back stack entry with the fragment's own tag. replaceFragment reuses an existing
 * entry with the same tag by unwinding everything above it, and otherwise pushes the fragment.
 * removeAndAddNewFragment drops the current top first so the new fragment takes its place. All
 * transactions use the same slide animations.
 */
package hu.drabezo.learntopark.controller;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.fragment.BaseFragment;

public class FrameHelper {

    private FragmentManager fragmentManager;
    private FrameLayout container;
    /**
     * Reused by every operation; each beginTransaction overwrites it, so it holds no state between
     * calls.
     */
    private FragmentTransaction transaction;

    public FrameHelper(AppCompatActivity activity, FrameLayout container) {
        this.container = container;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public void replaceFragment(final BaseFragment fragment) {
        replaceFragment(fragment, null);
    }

    public void replaceFragment(final BaseFragment fragment, final Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        // Finds the lowest back stack entry named with this fragment's tag; entries without a name
        // are skipped.
        int backStackIndex = -1;
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            final String tag = fragmentManager.getBackStackEntryAt(i).getName();
            if (tag != null) {
                if (tag.equals(fragment.getFragmentTag())) {
                    backStackIndex = i;
                    break;
                }
            }
        }
        // Example: stack A, B, C and replacing with B gives index 1, so only C is removed and
        // popped, leaving B on top rather than adding a second B.
        if (backStackIndex != -1) {
            for (int i = fragmentManager.getBackStackEntryCount() - 1; i > backStackIndex; i--) {
                final Fragment fragmentToRemove = getFragment(fragmentManager.getBackStackEntryAt(i).getName());
                if (fragmentToRemove != null) {
                    removeFragment(fragmentToRemove);
                }
            }
            final Fragment topFragment = fragmentManager.findFragmentByTag(fragment.getFragmentTag());
            if (topFragment != null && bundle != null) {
                topFragment.setArguments(bundle);
            }
        } else {
            // No entry matched, so the fragment replaces the container's content and is pushed
            // under its tag so it can be found later.
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.slide_in_left, R.animator.slide_out_right);
            transaction.replace(container.getId(), fragment, fragment.getFragmentTag());
            transaction.addToBackStack(fragment.getFragmentTag());
            transaction.commit();
        }
    }

    public void removeAndAddNewFragment(BaseFragment fragment) {
        removeAndAddNewFragment(fragment, null);
    }

    public void removeAndAddNewFragment(BaseFragment fragment, Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        // Removing and popping the current top first means the new fragment takes its back stack
        // slot instead of being pushed above it.
        Fragment currentFragment = getTopFragment();
        if (currentFragment != null) {
            removeFragment(currentFragment);
        }
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.slide_in_left, R.animator.slide_out_right);
        transaction.replace(container.getId(), fragment, fragment.getFragmentTag());
        transaction.addToBackStack(fragment.getFragmentTag());
        transaction.commit();
    }

    /**
     * Each removal is paired with a pop so the back stack count drops together with the displayed
     * fragments.
     */
    private void removeFragment(final Fragment fragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.slide_in_left, R.animator.slide_out_right);
        transaction.remove(fragment);
        transaction.commit();
        popBackStack();
    }

    /**
     * FragmentManager.popBackStack is asynchronous, so the pop runs after this call returns.
     */
    private void popBackStack() {
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.slide_in_left, R.animator.slide_out_right);
        fragmentManager.popBackStack();
        transaction.commit();
    }

    /**
     * Returns whichever fragment currently occupies the container, or null before the helper has a
     * manager and container.
     */
    public Fragment getTopFragment() {
        if (fragmentManager != null && container != null) {
            return fragmentManager.findFragmentById(container.getId());
        } else {
            return null;
        }
    }

    private Fragment getFragment(final String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }
}
