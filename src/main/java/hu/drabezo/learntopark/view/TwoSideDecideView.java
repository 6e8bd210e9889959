/*
 * A two-choice picker that inflates a layout with a title, a shared background image and left and
 * right labels, all set from XML attributes given as resource ids. Tapping a side swaps the
 * background to that side's active image, highlights that side's label and dims the other, then
 * reports the side to a TwoSideChangeController. setDefaultSide applies the same look without
 * reporting anything. The controller must be set before the first tap, because the click handlers
 * call it directly.
 */
package hu.drabezo.learntopark.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.TwoSideChangeController;
import hu.drabezo.learntopark.util.Constants;
import hu.drabezo.learntopark.util.LTPHelper;

public class TwoSideDecideView extends LinearLayout {

    /**
     * Assigned first in init because initAttrs reads it.
     */
    private Context context;
    private TextView leftTextView, rightTextView;
    private ImageView backgroundImageView;
    private TwoSideChangeController controller;
    /**
     * Resource ids from XML, where 0 means the attribute was absent. Each use treats 0 as a signal
     * to keep the layout's own value.
     */
    private int inactiveImageResId;
    private int leftActiveImageResId;
    private int rightActiveImageResId;
    private int titleResId;
    private int leftTextResId;
    private int rightTextResId;

    public TwoSideDecideView(Context context) {
        super(context);
        init(context);
    }

    public TwoSideDecideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TwoSideDecideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TwoSideDecideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Passing null attrs leaves every id at 0, so no texts are set and no background image is
     * applied.
     */
    private void init(Context context) {
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Attributes are read before inflation because the steps that follow depend on the ids.
        initAttrs(attrs);

        View root = inflate(context, R.layout.view_two_side_decide, null);

        TextView title = root.findViewById(R.id.tv_title);

        backgroundImageView = root.findViewById(R.id.iv_background);

        View leftContainer = root.findViewById(R.id.container_left);
        View rightContainer = root.findViewById(R.id.container_right);

        leftTextView = root.findViewById(R.id.tv_left);
        rightTextView = root.findViewById(R.id.tv_right);

        if (titleResId != 0) {
            title.setText(LTPHelper.getLocalizedString(context, titleResId));
        }

        if (leftTextResId != 0) {
            leftTextView.setText(LTPHelper.getLocalizedString(context, leftTextResId));
        }

        if (rightTextResId != 0) {
            rightTextView.setText(LTPHelper.getLocalizedString(context, rightTextResId));
        }

        // Both labels start inactive, and the background shows the neutral image until a side is
        // chosen.
        changeBackground(inactiveImageResId);
        changeTextColor(R.color.choice_text_color_inactive, R.color.choice_text_color_inactive);

        // Each side's listener gets its active image and a color pair that highlights its own
        // label and dims the other.
        leftContainer.setOnClickListener(
                getSideOnClickListener(
                        Constants.Side.LEFT,
                        leftActiveImageResId,
                        R.color.choice_text_color_active,
                        R.color.choice_text_color_inactive));

        rightContainer.setOnClickListener(
                getSideOnClickListener(
                        Constants.Side.RIGHT,
                        rightActiveImageResId,
                        R.color.choice_text_color_inactive,
                        R.color.choice_text_color_active));

        // The inflated root fills this view in both directions.
        addView(root, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initAttrs(AttributeSet attrs) {
        // Null attrs come from the context-only constructor, and the ids then keep their default
        // of 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwoSideDecideView);

            inactiveImageResId = typedArray.getResourceId(R.styleable.TwoSideDecideView_tsdInactiveImage, 0);
            leftActiveImageResId = typedArray.getResourceId(R.styleable.TwoSideDecideView_tsdLeftImage, 0);
            rightActiveImageResId = typedArray.getResourceId(R.styleable.TwoSideDecideView_tsdRightImage, 0);
            titleResId = typedArray.getResourceId(R.styleable.TwoSideDecideView_tsdTitle, 0);
            leftTextResId = typedArray.getResourceId(R.styleable.TwoSideDecideView_tsdLeftText, 0);
            rightTextResId = typedArray.getResourceId(R.styleable.TwoSideDecideView_tsdRightText, 0);

            typedArray.recycle();
        }
    }

    private void changeBackground(int resourceId) {
        // An id of 0 keeps the current image, so choosing a side with no active image configured
        // leaves the previous background in place.
        if (resourceId != 0) {
            backgroundImageView.setImageResource(resourceId);
        }
    }

    private void changeTextColor(int leftColor, int rightColor) {
        leftTextView.setTextColor(ContextCompat.getColor(context, leftColor));
        rightTextView.setTextColor(ContextCompat.getColor(context, rightColor));
    }

    private View.OnClickListener getSideOnClickListener(final Constants.Side side,
                                                        final int drawableResId,
                                                        final int leftColor,
                                                        final int rightColor) {
        // The side, image and colors are fixed when the listener is built, so later changes to the
        // id fields do not affect it.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackground(drawableResId);
                changeTextColor(leftColor, rightColor);
                // controller is used without a null check, so setController must be called before
                // the user can tap a side.
                controller.sideChanged(side);
            }
        };
    }

    public void setController(TwoSideChangeController controller) {
        this.controller = controller;
    }

    /**
     * Applies a side's look without notifying the controller. RIGHT picks rightActiveImageResId
     * and makes only the right label active. Any other value, including null, keeps the inactive
     * image with both labels inactive.
     */
    public void setDefaultSide(Constants.Side side) {
        int resId = inactiveImageResId;
        int leftColor = R.color.choice_text_color_active;
        int rightColor = R.color.choice_text_color_inactive;

        if (side == Constants.Side.LEFT) {
            resId = leftActiveImageResId;
        } else if (side == Constants.Side.RIGHT) {
            resId = rightActiveImageResId;

            leftColor = R.color.choice_text_color_inactive;
            rightColor = R.color.choice_text_color_active;
        } else {
            // For a side that is neither LEFT nor RIGHT, only the left color needs changing, since
            // the right color is already inactive.
            leftColor = R.color.choice_text_color_inactive;
        }

        changeBackground(resId);
        changeTextColor(leftColor, rightColor);
    }
}
