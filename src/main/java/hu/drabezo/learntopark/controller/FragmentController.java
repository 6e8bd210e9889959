/*
 * Lets fragments ask their host to show another fragment, either stacking it or swapping out the
 * current one.
 */
package hu.drabezo.learntopark.controller;

import android.os.Bundle;

import hu.drabezo.learntopark.fragment.BaseFragment;

public interface FragmentController {

    void replaceFragment(BaseFragment fragment);

    void replaceFragment(BaseFragment fragment, Bundle bundle);

    void removeAndAddNewFragment(BaseFragment fragment);

    void removeAndAddNewFragment(BaseFragment fragment, Bundle bundle);
}
