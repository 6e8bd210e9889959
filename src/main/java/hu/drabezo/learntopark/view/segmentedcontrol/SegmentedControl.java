/*
 * Builds a horizontal row of tappable text segments; the scCount attribute sets how many, and
 * fillChildren supplies their titles later. One index is held as selected, and changeItemColors
 * repaints every segment from it, choosing a first, middle or last background by position. A tap
 * and setSelection both store the index, notify the SegmentedControlManager and repaint, in that
 * order, while setSelectedItemId only stores it. The expected sequence is construction, then
 * setManager and optionally setSelectedItemId, then fillChildren, and only then taps or
 * setSelection.
 */
package hu.drabezo.learntopark.view.segmentedcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.util.LTPHelper;

import java.util.List;

public class SegmentedControl extends LinearLayout {

    private Context context;

    private View rootView;

    private LinearLayout controlsContainer;

    /**
     * The number of segments fillChildren creates and changeItemColors walks. It is 0 when the
     * control is created without attributes, and then fillChildren adds nothing.
     */
    private int count;

    /**
     * An index into the segments. A value outside 0..count-1 leaves every segment with its
     * unselected background.
     */
    private int selectedItemId = 0;

    private SegmentedControlManager manager;

    public SegmentedControl(Context context) {
        super(context);
        init(context);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SegmentedControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SegmentedControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context) {
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        initAttrs(attrs);

        rootView = inflate(context, R.layout.view_segmented_control, null);
        controlsContainer = rootView.findViewById(R.id.layout_controls);
        // Clears any children the layout file defines, so the container holds only the segments
        // that fillChildren adds.
        controlsContainer.removeAllViews();

        addView(rootView, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentedControl);

            count = typedArray.getInteger(R.styleable.SegmentedControl_scCount, 0);

            typedArray.recycle();
        }
    }

    /**
     * Each call appends count new segments without removing the ones already there.
     */
    public void fillChildren(List<String> titles) {
        // One params object is shared by every segment. Weight 1 splits the row's spare width
        // equally, and the height is the segmented_control_height dimension in pixels.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.segmented_control_height));
        itemLayoutParams.weight = 1;
        itemLayoutParams.gravity = Gravity.CENTER;

        int titleHorizontalPadding = (int) LTPHelper.convertDpToPx(context, 10f);
        int titleTextSize = (int) getResources().getDimension(R.dimen.segmented_control_text_size);
        Typeface titleTypeface = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold);

        for (int i = 0; i < count; i++) {
            TextView titleTextView = new TextView(context);
            // Titles are matched by position. With count 3 and titles ["A","B"] the segments read
            // "A", "B" and "". A null list gives all empty labels, and extra titles are ignored.
            String title = titles != null && i < titles.size() ? titles.get(i) : "";
            titleTextView.setText(title);
            titleTextView.setTextColor(getResources().getColor(android.R.color.white));
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setPadding(titleHorizontalPadding, 0, titleHorizontalPadding, 0);
            // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX
            // rather than being scaled again.
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            titleTextView.setTypeface(titleTypeface);
            titleTextView.setMinWidth((int) getResources().getDimension(R.dimen.segmented_control_item_min_width));
            titleTextView.setBackgroundResource(getItemBackgroundDrawable(i, selectedItemId, count));
            titleTextView.setOnClickListener(getItemOnClickListener(i));

            controlsContainer.addView(titleTextView, itemLayoutParams);
        }

        changeItemColors();
    }

    private OnClickListener getItemOnClickListener(final int itemIndex) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the repaint, so while it runs the backgrounds still
                // show the previous selection. Tapping the segment that is already selected still
                // notifies the manager.
                selectedItemId = itemIndex;
                manager.segmentedControlChanged(selectedItemId);

                changeItemColors();
            }
        };
    }

    private void changeItemColors() {
        for (int i = 0; i < count; i++) {
            // Reaches each segment as child i of child 0 of rootView cast to RelativeLayout. The
            // layout's root must therefore be a RelativeLayout whose first child is the segment
            // container, and fillChildren must already have added count segments; otherwise
            // getChildAt returns null.
            TextView textView = (TextView) ((LinearLayout) ((RelativeLayout) rootView).getChildAt(0)).getChildAt(i);
            textView.setBackgroundResource(getItemBackgroundDrawable(i, selectedItemId, count));
        }
    }

    /**
     * Only stores the index, with no callback and no repaint. If called before fillChildren, it
     * decides which segment is first drawn as selected.
     */
    public void setSelectedItemId(int selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    public void setManager(SegmentedControlManager manager) {
        this.manager = manager;
    }

    /**
     * Needs setManager and fillChildren to have run first, since the manager is called without a
     * null check and the repaint reads the segments.
     */
    public void setSelection(int selectedPosition) {
        selectedItemId = selectedPosition;
        manager.segmentedControlChanged(selectedItemId);
        changeItemColors();
    }

    /**
     * Position picks the shape. With itemCount 3, index 0 is first, index 1 is middle because
     * 1+1<3, and index 2 is last. With itemCount 1 the only item gets the first-item background.
     */
    private int getItemBackgroundDrawable(int itemIndex, int selectedItemIndex, int itemCount) {
        if (itemIndex == 0) {
            return selectedItemIndex == itemIndex ? R.drawable.segmented_control_first_item_selected_background : R.drawable.segmented_control_first_item_background;
        } else {
            if (itemIndex + 1 < itemCount) {
                return selectedItemIndex == itemIndex ? R.drawable.segmented_control_middle_item_selected_background : R.drawable.segmented_control_middle_item_background;
            } else {
                return selectedItemIndex == itemIndex ? R.drawable.segmented_control_last_item_selected_background : R.drawable.segmented_control_last_item_background;
            }
        }
    }
}
