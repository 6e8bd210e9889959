/*
 * Shows one rectangular menu entry made of an icon, a title and an optional lock badge, taken from
 * XML attributes at construction and changeable afterwards through the public setters. The icon
 * comes straight from a resource id, while the title id is resolved through
 * LTPHelper.getLocalizedString with the stored context.
 */
package hu.drabezo.learntopark.view.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.util.LTPHelper;

public class RectangleMenuItemView extends LinearLayout {

    /**
     * Needed by initAttrs for obtainStyledAttributes. init assigns it before calling initAttrs;
     * that call depends on it.
     */
    private Context context;

    private int iconResId;

    private int titleResId;

    private ImageView icon;

    private TextView title;

    private boolean showLockIcon;

    private ImageView lockIcon;

    /**
     * Without attributes iconResId and titleResId stay 0 and showLockIcon stays false, so the lock
     * starts hidden and the icon and title are looked up with id 0.
     */
    public RectangleMenuItemView(Context context) {
        super(context);
        init(context);
    }

    public RectangleMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RectangleMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RectangleMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context) {
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        initAttrs(attrs);

        View rootView = inflate(context, R.layout.rectangle_view_menu_item, null);

        icon = rootView.findViewById(R.id.iv_icon);
        lockIcon = rootView.findViewById(R.id.iv_lock);
        title = rootView.findViewById(R.id.tv_title);

        icon.setImageResource(iconResId);
        // GONE rather than INVISIBLE, so a hidden lock takes no space in the row.
        lockIcon.setVisibility(showLockIcon ? VISIBLE : GONE);
        setTitle(LTPHelper.getLocalizedString(context, titleResId));

        addView(rootView, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectangleMenuItemView);

            // Missing attributes fall back to the snail icon, the parking title and a hidden lock.
            iconResId = typedArray.getResourceId(R.styleable.RectangleMenuItemView_rectIcon, R.drawable.ic_snail);
            titleResId = typedArray.getResourceId(R.styleable.RectangleMenuItemView_rectTitle, R.string.dashboard_menu_item_parking_title);
            showLockIcon = typedArray.getBoolean(R.styleable.RectangleMenuItemView_rectWithLock, false);

            typedArray.recycle();
        }
    }

    /**
     * Stores the id and applies it at once. There is no -1 guard, so every id reaches the
     * ImageView.
     */
    public void setIcon(int iconResId) {
        this.iconResId = iconResId;
        this.icon.setImageResource(iconResId);
    }

    /**
     * Takes text that is already resolved; titleResId is not updated here.
     */
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setVisibilityOfLockIcon(int visibility) {
        lockIcon.setVisibility(visibility);
    }
}
