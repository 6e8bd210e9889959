/*
 * A horizontal step indicator with next and back controls. It inflates R.layout.stepper into
 * itself, reads the step count and button visibility from XML attributes, and draws one dot per
 * step in the indicators container. The selected dot is larger and uses the selected drawable.
 * goToNextStep, goToPrevStep, setCurrentStep and stepChanged move the selection and restyle every
 * dot. Taps on the left and right tap areas go to a StepperCallback, which must be set with
 * setStepperCallback before taps do anything.
 */
package hu.drabezo.learntopark.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.StepperCallback;
import hu.drabezo.learntopark.util.LTPHelper;

public class Stepper extends LinearLayout implements View.OnClickListener {

    /**
     * These alpha values pair with the enabled and disabled tints, so the right arrow and the next
     * label are drawn at half opacity when disabled.
     */
    private static final float ALPHA_DISABLED = 0.5f;
    private static final float ALPHA_ENABLED = 1.0f;
    private View rootView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Index of the selected dot among the indicator children; it is reset to 0 whenever the dots
     * are rebuilt.
     */
    private int currentStep;
    private TextView nextButtonText;
    private TextView prevButtonText;
    private RelativeLayout nextButton;
    private RelativeLayout prevButton;
    private LinearLayout indicators;
    private StepperCallback stepperCallback;
    private Context context;
    /**
     * Read from XML in initAttrs before init builds the dots. The context-only constructor skips
     * initAttrs, so this stays 0 and both show flags stay false, which gives no dots and hidden
     * buttons.
     */
    private int numberOfSteps;
    private boolean showNextButton;
    private boolean showPrevButton;
    private View tapLeft;
    private View tapRight;

    public Stepper(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Stepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initAttrs must run before init, because init reads numberOfSteps and the show flags
        // while it builds the view.
        initAttrs(attrs);
        init();
    }

    public Stepper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
        init();
    }

    public Stepper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initAttrs(attrs);
        init();
    }

    private void init() {
        // The layout is inflated without a parent and then added to this view, so every lookup
        // below searches the inflated tree.
        rootView = inflate(context, R.layout.stepper, null);
        nextButtonText = rootView.findViewById(R.id.nextText);
        prevButtonText = rootView.findViewById(R.id.prevText);
        nextButton = rootView.findViewById(R.id.nextButton);
        prevButton = rootView.findViewById(R.id.prevButton);
        indicators = rootView.findViewById(R.id.indicators);

        // INVISIBLE rather than GONE keeps a hidden button's space in the layout.
        nextButton.setVisibility(showNextButton ? VISIBLE : INVISIBLE);
        prevButton.setVisibility(showPrevButton ? VISIBLE : INVISIBLE);

        // Both buttons and both tap areas share this view as their listener, but onClick acts only
        // on the tap areas.
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        rightArrow = rootView.findViewById(R.id.rightArrow);
        leftArrow = rootView.findViewById(R.id.leftArrow);

        tapLeft = rootView.findViewById(R.id.tapLeft);
        tapRight = rootView.findViewById(R.id.tapRight);

        tapLeft.setOnClickListener(this);
        tapRight.setOnClickListener(this);

        // The right arrow starts in its enabled tint.
        setArrowColors(true);

        addStepsToStepper();
        addView(rootView);
    }

    /**
     * The flag greys the right arrow only; the left arrow stays enabled, as the back action does. A
     * fresh drawable is loaded on each call so the tint does not carry over to other users of the
     * same resource.
     */
    private void setArrowColors(boolean enabled) {
        Drawable rightArrowDrawable = context.getResources().getDrawable(R.drawable.ic_arrow_right);
        if (rightArrowDrawable != null) {
            rightArrowDrawable.setColorFilter(context.getResources().getColor(enabled ? R.color.colorPrimary : R.color.disabled), PorterDuff.Mode.SRC_ATOP);
            rightArrow.setBackgroundDrawable(rightArrowDrawable);
            rightArrow.setAlpha(enabled ? ALPHA_ENABLED : ALPHA_DISABLED);
        }

        Drawable leftArrowDrawable = context.getResources().getDrawable(R.drawable.ic_arrow_left);
        if (leftArrowDrawable != null) {
            leftArrowDrawable.setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            leftArrow.setBackgroundDrawable(leftArrowDrawable);
            leftArrow.setAlpha(ALPHA_ENABLED);
        }
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Stepper);

        // Defaults are 1 step with both buttons shown.
        numberOfSteps = typedArray.getInt(R.styleable.Stepper_stepperCount, 1);
        showNextButton = typedArray.getBoolean(R.styleable.Stepper_stepperShowNext, true);
        showPrevButton = typedArray.getBoolean(R.styleable.Stepper_stepperShowPrev, true);
        typedArray.recycle();
    }

    private void addStepsToStepper() {
        // Clearing first lets setSteps rebuild the bar without leftover dots. The selection always
        // restarts at the first step.
        indicators.removeAllViews();
        currentStep = 0;
        for (int i = 0; i < numberOfSteps; i++) {
            // Each dot's id is its index, so with 4 steps the ids are 0 to 3 and dot 0 starts
            // selected.
            View step = getStepView(i, i == currentStep);
            indicators.addView(step);
        }
    }


    private View getStepView(int id, boolean selected) {
        // Selected dots are 10dp and others 5dp, each with 3dp on either side. At density 2.0 that
        // is 20px and 10px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(selected ? 10 : 5), dpToPx(selected ? 10 : 5));
        lp.setMargins(dpToPx(3), 0, dpToPx(3), 0);
        ImageView imageView = new ImageView(context);
        Drawable drawable = selected ? getResources().getDrawable(R.drawable.stepper_selected) : getResources().getDrawable(R.drawable.stepper_non_selected);
        imageView.setBackgroundDrawable(drawable);
        imageView.setId(id);
        imageView.setLayoutParams(lp);
        return imageView;
    }

    /**
     * The cast truncates toward zero: 3 dp at density 1.5 is 4.5, which gives 4 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Moves at most one step per call, whatever the distance. From step 1, stepChanged(4) selects
     * step 2, so the caller must call again to catch up.
     */
    public void stepChanged(int newPage) {
        if (newPage == currentStep) return;

        if (newPage > currentStep) {
            goToNextStep();
        } else {
            goToPrevStep();
        }

    }

    public void setCurrentStep(int i) {
        int count = indicators.getChildCount();
        // A value at or past the count is set to the last step. Negative values are not clamped.
        if (i >= count) i = count - 1;
        // With no dots, count is 0 and any i becomes -1, so currentStep is left at -1.
        currentStep = i;
        // Every dot is restyled, not just the old and new ones. The selected dot grows to 10 dp
        // and the rest shrink to 5 dp, with the same 3 dp margins that getStepView uses.
        for (int m = 0; m < count; m++) {
            View v = indicators.getChildAt(m);
            boolean selected = (m == i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(selected ? 10 : 5), dpToPx(selected ? 10 : 5));
            lp.setMargins(dpToPx(3), 0, dpToPx(3), 0);
            if (selected) {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.stepper_selected));
            } else {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.stepper_non_selected));
            }
            v.setLayoutParams(lp);
        }
    }

    public void goToNextStep() {
        int count = indicators.getChildCount();
        // Stops on the last step. With 5 dots and currentStep 4, the check 5 < 5 fails and nothing
        // changes. An empty bar is skipped the same way, because 1 < 0 is false.
        if (currentStep + 1 < count) {
            this.currentStep++;

            for (int m = 0; m < count; m++) {
                View v = indicators.getChildAt(m);
                boolean selected = (m == currentStep);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(selected ? 10 : 5), dpToPx(selected ? 10 : 5));
                lp.setMargins(dpToPx(3), 0, dpToPx(3), 0);
                if (selected) {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.stepper_selected));
                } else {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.stepper_non_selected));
                }
                v.setLayoutParams(lp);
            }
        }
    }

    public void goToPrevStep() {
        int count = indicators.getChildCount();
        // Stops on the first step; on an empty bar nothing changes.
        if (count == 0 || currentStep == 0) return;

        this.currentStep--;

        // Same restyling as in goToNextStep, keyed to the decremented index.
        for (int m = 0; m < count; m++) {
            View v = indicators.getChildAt(m);
            boolean selected = (m == currentStep);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(selected ? 10 : 5), dpToPx(selected ? 10 : 5));
            lp.setMargins(dpToPx(3), 0, dpToPx(3), 0);
            if (selected) {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.stepper_selected));
            } else {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.stepper_non_selected));
            }
            v.setLayoutParams(lp);
        }
    }

    public void hideNextButton() {
        // GONE frees the button's space, unlike the INVISIBLE that setNextButtonTitle uses.
        nextButton.setVisibility(GONE);
    }

    /**
     * A disabled next button also ignores taps on the right tap area.
     */
    public void setNextButtonEnabled(boolean enabled) {
        // Disabling here is what blocks the right tap area, because onClick checks
        // nextButton.isEnabled().
        nextButton.setEnabled(enabled);
        nextButton.setClickable(enabled);
        nextButton.setFocusable(enabled);
        if (enabled) {
            nextButtonText.setTextColor(getResources().getColor(R.color.colorPrimary));
            nextButtonText.setAlpha(ALPHA_ENABLED);
        } else {
            nextButtonText.setTextColor(getResources().getColor(R.color.disabled));
            nextButtonText.setAlpha(ALPHA_DISABLED);
        }

        // The arrow tint and alpha follow the same flag as the label.
        setArrowColors(enabled);
    }

    public void setStepperCallback(StepperCallback stepperCallback) {
        this.stepperCallback = stepperCallback;
    }

    /**
     * Rebuilding resets the selection to the first step, so setCurrentStep must be called
     * afterwards to keep a later position.
     */
    public void setSteps(int steps) {
        numberOfSteps = steps;
        addStepsToStepper();
    }

    public void setNextButtonTitle(int resource, boolean visible) {
        // When the button is hidden the title text is left unchanged. The resource is resolved
        // through LTPHelper only when the button is shown.
        if (!visible) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextButtonText.setText(LTPHelper.getLocalizedString(context, resource));
        }
    }

    @Override
    public void onClick(View v) {
        // Without a callback, taps are ignored. Clicks on nextButton and prevButton also arrive
        // here but match neither branch, so only tapRight and tapLeft raise callbacks.
        if (stepperCallback != null) {
            if (v == tapRight && nextButton.isEnabled()) {
                stepperCallback.nextButtonClicked();
            } else if (v == tapLeft) {
                stepperCallback.backButtonClicked();
            }
        }
    }

    public void setNextButtonVisibility(boolean visible) {
        if (visible) {
            nextButton.setVisibility(VISIBLE);
        } else {
            // Hiding uses GONE, the same as hideNextButton.
            nextButton.setVisibility(GONE);
        }
    }

    public int getCurrentStep() {
        return currentStep;
    }
}
