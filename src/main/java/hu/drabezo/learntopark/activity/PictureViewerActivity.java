/*
 * Pages through a fixed number of pictures in a ViewPager kept in step with a Stepper. initViews
 * reads the page count and a GetImageNumberInput from the intent extras, passes both to
 * PictureViewerAdapter, and registers this activity as the stepper callback and page listener.
 * Stepper next and back clicks move the pager within 0 to maxNumber-1, and every page selection
 * moves the stepper to the same index.
 */
package hu.drabezo.learntopark.activity;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.adapter.PictureViewerAdapter;
import hu.drabezo.learntopark.controller.StepperCallback;
import hu.drabezo.learntopark.model.GetImageNumberInput;
import hu.drabezo.learntopark.view.Stepper;

public class PictureViewerActivity extends BaseActivity implements StepperCallback, ViewPager.OnPageChangeListener {

    public static final String EXTRA_MAX_NUMBER = "number";

    public static final String EXTRA_INPUT = "input";

    private Stepper stepper;

    private ViewPager viewPager;

    FragmentPagerAdapter adapterViewPager;

    private int maxNumber;

    public PictureViewerActivity() {

    }

    @Override
    public void nextButtonClicked() {
        int newItem = viewPager.getCurrentItem() + 1;
        // Keeps the index below maxNumber; with 3 pages, a next click on page 2 is ignored.
        if (newItem < maxNumber) {
            viewPager.setCurrentItem(newItem);
        }
    }

    @Override
    public void backButtonClicked() {
        int newItem = viewPager.getCurrentItem() - 1;
        if (newItem >= 0) {
            viewPager.setCurrentItem(newItem);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Fires both for swipes and for setCurrentItem from the stepper buttons, so both paths
        // update the stepper.
        stepper.setCurrentStep(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void findViews() {
        stepper = findViewById(R.id.stepper);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initViews() {
        if (getIntent().getExtras() != null) {
            // Defaults to one page when the extra is missing; with no extras at all, nothing is
            // set up and the pager stays empty.
            maxNumber = getIntent().getExtras().getInt(EXTRA_MAX_NUMBER, 1);
            GetImageNumberInput input = getIntent().getExtras().getParcelable(EXTRA_INPUT);
            stepper.setStepperCallback(this);
            stepper.setSteps(maxNumber);
            adapterViewPager = new PictureViewerAdapter(getSupportFragmentManager(),maxNumber,input);
            viewPager.setAdapter(adapterViewPager);
            viewPager.addOnPageChangeListener(this);
        }
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_picture_viewer;
    }

}
