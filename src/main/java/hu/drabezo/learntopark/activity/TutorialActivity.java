/*
 * Walks the user through tutorial pages, one per TutorialState, changed by left and right swipes
 * on a full-screen detector view or replayed by tapping the image. Each change runs
 * startFlipAnimation. The flip-out start fades the old text out, slides the wide background image
 * and swaps the settings button with the stepper where needed. The flip-out end sets the page
 * drawable and starts the flip-in, which updates the stepper, fades in the new text and crossfades
 * the background color. The fields state, isAnimationLeft and isAnimationInProgress are shared by
 * these callbacks, and the in-progress flag blocks swipes and taps until the flip-in ends; a first
 * run adds a fifth page whose button opens MainActivity.
 */
package hu.drabezo.learntopark.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.OnSwipeTouchListener;
import hu.drabezo.learntopark.controller.StepperCallback;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;
import hu.drabezo.learntopark.util.sharedpreferences.entry.FirstRunSharedPreferenceEntry;
import hu.drabezo.learntopark.view.Stepper;

public class TutorialActivity extends BaseActivity implements View.OnClickListener, StepperCallback {

    /**
     * Intent extra read in initViews; when it is absent the launch is treated as a first run.
     */
    public static final String EXTRA_FIRST_RUN = "first_run";

    /**
     * Negative value used as the background image's side margins and padding and as its total
     * sideways travel. Dividing it by stepperNumber gives the shift per page: -800 / 5 = -160 on a
     * first run and -800 / 4 = -200 otherwise.
     */
    private static final int backgroundImagePadding = -800;
    private View swipeDetector;
    private ImageView exitImage;
    private ImageView imageView;
    private RelativeLayout background;
    /**
     * Set when a flip-out starts and cleared when the flip-in ends; while it is true, swipes and
     * image taps are ignored.
     */
    private boolean isAnimationInProgress;
    private TextView titleTextView;
    private TextView subtitleTextView;
    /**
     * Current page. Swipe handlers change it before the flip starts, so every animation callback
     * reads the new page.
     */
    private TutorialState state;
    private Stepper stepper;
    private TextView settingsButtonTextView;
    private RelativeLayout wheelSettingsButton;
    private ImageView backgroundImage;
    private boolean isFirstRun;
    /**
     * Page count: 5 on a first run, which includes WheelSettings, and 4 otherwise. It must be set
     * before initBackgroundImage and initStepper, which both use it.
     */
    private int stepperNumber;
    /**
     * Direction of the last swipe, true for left. Image taps do not reset it, so a tap replays the
     * page with the colors and button handling of the last swipe.
     */
    private boolean isAnimationLeft;

    @Override
    protected void findViews() {
        background = findViewById(R.id.background);
        swipeDetector = findViewById(R.id.swipe_detector);
        imageView = findViewById(R.id.image_view);
        exitImage = findViewById(R.id.iv_exit);
        titleTextView = findViewById(R.id.tv_title);
        subtitleTextView = findViewById(R.id.tv_subtitle);
        stepper = findViewById(R.id.stepper);
        wheelSettingsButton = findViewById(R.id.btn_settings);
        settingsButtonTextView = findViewById(R.id.tv_settings_button);
        backgroundImage = findViewById(R.id.iv_background);
    }

    /**
     * Reads the first-run flag, and on a first run records in the default shared preferences that
     * it is over. Then it sets up the InchingForward page with its color, texts and image offset,
     * using views assigned in findViews.
     */
    @Override
    protected void initViews() {
        // A missing extra defaults to true, so a plain launch shows all five pages.
        isFirstRun = getIntent().getBooleanExtra(EXTRA_FIRST_RUN, true);
        if (isFirstRun) {
            stepperNumber = 5;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(prefs);
            settingsSharedPreferences.saveFirstRun(new FirstRunSharedPreferenceEntry(false));
        } else {
            stepperNumber = 4;
        }

        // Needs stepperNumber, set just above, to compute the starting offset.
        initBackgroundImage();

        background.setBackgroundColor(getResources().getColor(R.color.tutorial_bg_inching));

        isAnimationInProgress = false;
        // Starts on the page with value 0; the stepper and background offset are prepared for this
        // page before any swipe.
        state = TutorialState.InchingForward;
        exitImage.setOnClickListener(this);
        imageView.setOnClickListener(this);
        initStepper();
        initSwipeDetect();

        titleTextView.setText(LTPHelper.getLocalizedString(this, R.string.dashboard_menu_item_slow_title));
        subtitleTextView.setText(LTPHelper.getLocalizedString(this, R.string.tutorial_inching_forward_subtitle));
        settingsButtonTextView.setText(LTPHelper.getLocalizedString(this, R.string.tutorial_wheel_settings_button_text));

        // The settings button starts invisible and is only faded in on the WheelSettings page; until
        // then it takes no taps.
        wheelSettingsButton.setAlpha(0);
        wheelSettingsButton.setOnClickListener(this);
        wheelSettingsButton.setClickable(false);
        stepper.setAlpha(1);
    }

    /**
     * Pages in display order. value is the stepper index and, in startBackgroundImageAnimation,
     * the number of page shifts the background has moved. Values must run 0 to 4 in the order
     * swipes move through them, and WheelSettings (4) only fits the 5-step first-run stepper.
     */
    enum TutorialState {
        InchingForward(0),
        Steering(1),
        Turning(2),
        Parking(3),
        WheelSettings(4);

        private int value;

        TutorialState(int value) {
            this.value = value;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tutorial;
    }

    @Override
    public void onClick(View v) {
        // On a first run, exit leaves through MainActivity; otherwise it is a back press. The
        // settings button opens MainActivity in either case.
        switch (v.getId()) {
            case R.id.iv_exit:
                if (isFirstRun) {
                    navigateToWheelChoice();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.image_view:
                // Tapping the image replays the flip with the state unchanged, which re-runs the
                // text, background and image animations for the same page. Like a swipe, it waits
                // for a running flip to end.
                if (!isAnimationInProgress) {
                    startFlipAnimation();
                }
                break;
            case R.id.btn_settings:
                navigateToWheelChoice();
                break;
        }
    }

    /**
     * Two 400 ms scaleX animators make the image turn like a card. The first narrows it to 0, then
     * its end listener swaps the drawable and starts the second, which widens it back. Text
     * fade-out, background image slide and button/stepper swap hang on the first half's start;
     * stepper update, new text and color crossfade hang on the second's.
     */
    private void startFlipAnimation() {
        ObjectAnimator flipOutAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1, 0f);
        final ObjectAnimator flipInAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);

        flipOutAnim.setDuration(400);
        flipInAnim.setDuration(400);

        flipOutAnim.setInterpolator(new DecelerateInterpolator());
        flipInAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        flipOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);

                isAnimationInProgress = true;

                startTextAnimation(false);

                startBackgroundImageAnimation();

                // True after a right swipe from WheelSettings to Parking, or a tap on Parking
                // after such a swipe; the button is then faded out and the stepper back in.
                final boolean shouldHideWheelSettingsButton = state == TutorialState.Parking && !isAnimationLeft;
                // True after a left swipe from Parking to WheelSettings, or a tap on WheelSettings
                // after one; the stepper is then faded out and the button in.
                final boolean shouldHideStepper = state == TutorialState.WheelSettings && isAnimationLeft;

                changeWheelSettingsButtonState(shouldHideWheelSettingsButton, shouldHideStepper);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                int drawableResId;
                // Picks the drawable for the page now current; the swap happens while the image is
                // at zero width, so it is not seen.
                switch (state) {
                    case InchingForward:
                        drawableResId = R.drawable.ic_snail;
                        break;
                    case Steering:
                        drawableResId = R.drawable.ic_wheel;
                        break;
                    case Turning:
                        drawableResId = R.drawable.ic_turn;
                        break;
                    case Parking:
                        drawableResId = R.drawable.ic_parking;
                        break;
                    case WheelSettings:
                        drawableResId = R.drawable.ic_tutorial_wheel_settings;
                        break;
                    default:
                        return;
                }
                imageView.setImageResource(drawableResId);
                flipInAnim.start();
            }
        });
        flipInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);

                // Passes the enum value straight to the stepper as the step index, at the moment
                // the image starts widening.
                stepper.setCurrentStep(state.value);
                startTextAnimation(true);

                startBackgroundAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);

                // Swipes and taps are accepted again from here, about 800 ms (two 400 ms halves)
                // after the flip-out began.
                isAnimationInProgress = false;
            }
        });
        flipOutAnim.start();
    }

    /**
     * Left swipes move forward one page and right swipes back one. Each sets isAnimationLeft
     * before its switch, so even a refused swipe records its direction. A swipe that does not
     * change the page returns before startFlipAnimation.
     */
    private void initSwipeDetect() {
        swipeDetector.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                if (isAnimationInProgress) return;

                isAnimationLeft = true;

                switch (state) {
                    case InchingForward:
                        state = TutorialState.Steering;
                        break;
                    case Steering:
                        state = TutorialState.Turning;
                        break;
                    case Turning:
                        state = TutorialState.Parking;
                        break;
                    // Parking is the last page unless this is a first run, so otherwise the swipe
                    // is ignored.
                    case Parking:
                        if (isFirstRun) {
                            state = TutorialState.WheelSettings;
                        } else {
                            return;
                        }
                        break;
                    // WheelSettings is the last page; assigning the same state changes nothing and
                    // the return skips the flip.
                    case WheelSettings:
                        state = TutorialState.WheelSettings;
                        return;
                    default:
                        return;
                }

                startFlipAnimation();
            }

            @Override
            public void onSwipeRight() {
                if (isAnimationInProgress) return;

                isAnimationLeft = false;

                // InchingForward falls to default, so a right swipe on the first page does
                // nothing.
                switch (state) {
                    case Steering:
                        state = TutorialState.InchingForward;
                        break;
                    case Turning:
                        state = TutorialState.Steering;
                        break;
                    case Parking:
                        state = TutorialState.Turning;
                        break;
                    case WheelSettings:
                        state = TutorialState.Parking;
                        break;
                    default:
                        return;
                }

                startFlipAnimation();
            }

            // Vertical swipes are ignored.
            @Override
            public void onSwipeBottom() {

            }

            @Override
            public void onSwipeTop() {

            }
        });
    }

    /**
     * The stepper's step count comes from stepperNumber, so it shows 5 or 4 pages to match the
     * swipes.
     */
    private void initStepper() {
        stepper.setStepperCallback(this);
        stepper.setSteps(stepperNumber);
    }

    /**
     * The activity is registered with the stepper, but its back and next buttons have no effect;
     * pages change only through swipes and taps.
     */
    @Override
    public void backButtonClicked() {
    }

    @Override
    public void nextButtonClicked() {
    }

    /**
     * With fadeIn false it fades out whatever text is showing. With fadeIn true it first sets
     * title and subtitle for the current state, then fades them in. One Animation object drives
     * both views so they fade together.
     */
    private void startTextAnimation(final boolean fadeIn) {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), fadeIn ? R.anim.fade_in : R.anim.fade_out);

        if (fadeIn) {
            switch (state) {
                case InchingForward:
                    titleTextView.setText(LTPHelper.getLocalizedString(this, R.string.dashboard_menu_item_slow_title));
                    subtitleTextView.setText(LTPHelper.getLocalizedString(this, R.string.tutorial_inching_forward_subtitle));
                    break;
                case Steering:
                    titleTextView.setText(LTPHelper.getLocalizedString(this, R.string.dashboard_menu_item_wheel_title));
                    subtitleTextView.setText(LTPHelper.getLocalizedString(this, R.string.tutorial_steering_subtitle));
                    break;
                case Turning:
                    titleTextView.setText(LTPHelper.getLocalizedString(this, R.string.dashboard_menu_item_turn_title));
                    subtitleTextView.setText(LTPHelper.getLocalizedString(this, R.string.tutorial_turning_subtitle));
                    break;
                case Parking:
                    titleTextView.setText(LTPHelper.getLocalizedString(this, R.string.dashboard_menu_item_parking_title));
                    subtitleTextView.setText(LTPHelper.getLocalizedString(this, R.string.tutorial_parking_subtitle));
                    break;
                case WheelSettings:
                    titleTextView.setText(LTPHelper.getLocalizedString(this, R.string.tutorial_wheel_settings_title));
                    subtitleTextView.setText(LTPHelper.getLocalizedString(this, R.string.tutorial_wheel_settings_subtitle));
                    break;
                default:
                    return;
            }
        }

        titleTextView.startAnimation(anim);
        subtitleTextView.startAnimation(anim);
    }

    /**
     * Builds a color crossfade for the new page and starts it over 400 ms, replacing the layout's
     * background each time.
     */
    private void startBackgroundAnimation() {
        final TransitionDrawable transitionDrawable = getTransitionDrawableForBackground();
        if (transitionDrawable != null) {
            background.setBackground(transitionDrawable);
            transitionDrawable.startTransition(400);
        }
    }

    /**
     * Layer 0 is the color of the page the user came from and layer 1 the current page's color,
     * and startTransition fades from layer 0 to layer 1. The earlier page follows from
     * isAnimationLeft: a left swipe came from the page before, a right swipe from the page after.
     * Example: reaching Turning from Parking by a right swipe gives parking then turn. The first
     * and last pages use a single color for the direction with no neighbour.
     */
    private TransitionDrawable getTransitionDrawableForBackground() {
        TransitionDrawable backgroundTransition;
        switch (state) {
            case InchingForward:
                if (isAnimationLeft) {
                    final ColorDrawable[] colorsToSlide = {
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_inching))
                    };
                    backgroundTransition = new TransitionDrawable(colorsToSlide);
                } else {
                    final ColorDrawable[] colorsToSlide = {
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_steering)),
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_inching))
                    };
                    backgroundTransition = new TransitionDrawable(colorsToSlide);
                }
                break;
            case Steering:
                if (isAnimationLeft) {
                    final ColorDrawable[] colorsToSlide = {
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_inching)),
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_steering))
                    };
                    backgroundTransition = new TransitionDrawable(colorsToSlide);
                } else {
                    final ColorDrawable[] colorsToSlide = {
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_turn)),
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_steering))
                    };
                    backgroundTransition = new TransitionDrawable(colorsToSlide);
                }
                break;
            case Turning:
                if (isAnimationLeft) {
                    final ColorDrawable[] colorsToSlide = {
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_steering)),
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_turn))
                    };
                    backgroundTransition = new TransitionDrawable(colorsToSlide);
                } else {
                    final ColorDrawable[] colorsToSlide = {
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_parking)),
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_turn))
                    };
                    backgroundTransition = new TransitionDrawable(colorsToSlide);
                }
                break;
            case Parking:
                if (isAnimationLeft) {
                    final ColorDrawable[] colorsToSlide = {
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_turn)),
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_parking))
                    };
                    backgroundTransition = new TransitionDrawable(colorsToSlide);
                } else {
                    final ColorDrawable[] colorsToSlide = {
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_wheel_settings)),
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_parking))
                    };
                    backgroundTransition = new TransitionDrawable(colorsToSlide);
                }
                break;
            case WheelSettings:
                if (isAnimationLeft) {
                    final ColorDrawable[] colorsToSlide = {
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_parking)),
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_wheel_settings))
                    };
                    backgroundTransition = new TransitionDrawable(colorsToSlide);
                } else {
                    final ColorDrawable[] colorsToSlide = {
                            new ColorDrawable(getResources().getColor(R.color.tutorial_bg_wheel_settings))
                    };
                    backgroundTransition = new TransitionDrawable(colorsToSlide);
                }
                break;
            default:
                return null;
        }
        return backgroundTransition;
    }

    /**
     * At most one change runs per flip; the two flags are computed for different states, so they
     * are never both true.
     */
    private void changeWheelSettingsButtonState(final boolean shouldHideWheelSettingsButton, final boolean shouldHideStepper) {
        if (shouldHideWheelSettingsButton) {
            startHidingWheelButton();
        } else if (shouldHideStepper) {
            startHidingStepper();
        }
    }

    /**
     * Fades the stepper out, and only when that ends makes the settings button visible and
     * tappable and fades it in. The two never show at once.
     */
    private void startHidingStepper() {
        Animation animOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                // The button was kept at alpha 0 since initViews; alpha is set to 1 before the
                // view animation fades it in, and it takes taps from now on.
                wheelSettingsButton.setAlpha(1);
                wheelSettingsButton.setClickable(true);
                wheelSettingsButton.startAnimation(animIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        stepper.startAnimation(animOut);
    }

    /**
     * Reverse of startHidingStepper: the button fades out first, then becomes invisible and
     * untappable while the stepper fades back in.
     */
    private void startHidingWheelButton() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Animation animationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                // Only the stepper is faded back in. The button goes back to alpha 0 and takes no
                // taps, as before the WheelSettings page.
                wheelSettingsButton.setAlpha(0);
                wheelSettingsButton.setClickable(false);
                stepper.startAnimation(animationIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        wheelSettingsButton.startAnimation(anim);
    }

    /**
     * Opens MainActivity and finishes this activity, requesting fade transitions both after
     * starting the new activity and after finish.
     */
    private void navigateToWheelChoice() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Slides the background image over 400 ms from its current offset to the current page's
     * offset, -(stepperNumber - value) * pageShift. On a first run pageShift is -160, so Steering
     * (value 1) gives 4 * 160 = 640 and WheelSettings gives 160. Each page forward thus moves the
     * image 160 px left, or 200 px with 4 pages.
     */
    private void startBackgroundImageAnimation() {
        final int pageShift = backgroundImagePadding / stepperNumber;
        final int step = stepperNumber - state.value;

        ValueAnimator imageAnimation = ValueAnimator.ofInt((int) backgroundImage.getTranslationX(), -(step * pageShift));
        imageAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // The animator yields an int, which is widened to float for setTranslationX.
                float translation = (int) animation.getAnimatedValue();
                backgroundImage.setTranslationX(translation);
            }
        });
        imageAnimation.setDuration(400);
        imageAnimation.start();
    }

    /**
     * Gives the image margins and padding of -800 on both sides, then places it at the first
     * page's offset. For either page count this is +800: 5 * 160 or 4 * 200.
     */
    private void initBackgroundImage() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
        layoutParams.rightMargin = backgroundImagePadding;
        layoutParams.leftMargin = backgroundImagePadding;
        backgroundImage.setLayoutParams(layoutParams);

        backgroundImage.setPadding(backgroundImagePadding, 0, backgroundImagePadding, 0);

        final int pageShift = backgroundImagePadding / stepperNumber;

        // Same formula as startBackgroundImageAnimation with value 0, so the first slide starts
        // from a matching offset.
        int translation = -((stepperNumber - TutorialState.InchingForward.value) * pageShift);

        backgroundImage.setTranslationX(translation);
    }
}
