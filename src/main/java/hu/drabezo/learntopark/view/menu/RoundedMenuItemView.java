/*
 * Shows one rounded menu entry with an icon, a title and a subtitle; FourMenuView uses four of
 * them as its cells. The ids come from XML attributes or from the setters. -1 means "leave the
 * view as the inflated layout has it", and each setter stores the id before checking it.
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

public class RoundedMenuItemView extends LinearLayout {

    /**
     * Read by initAttrs and by the title and subtitle setters. init assigns it before initAttrs
     * runs, and that call depends on it.
     */
    private Context context;

    private int iconResId;

    private int titleResId;

    private int subtitleResId;

    private ImageView icon;

    private TextView title;

    private TextView subtitle;

    /**
     * Without attributes the three ids stay 0, not -1, so the setter calls in init pass 0 on to
     * the views.
     */
    public RoundedMenuItemView(Context context) {
        super(context);
        init(context);
    }

    public RoundedMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RoundedMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context) {
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        initAttrs(attrs);

        View rootView = inflate(context, R.layout.rounded_view_menu_item, null);

        icon = rootView.findViewById(R.id.iv_icon);
        title = rootView.findViewById(R.id.tv_title);
        subtitle = rootView.findViewById(R.id.tv_subtitle);

        // Routing through the setters applies the same -1 guard to the attribute values, so an
        // omitted attribute keeps the layout's icon or text.
        setIcon(iconResId);
        setTitle(titleResId);
        setSubtitle(subtitleResId);

        addView(rootView, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedMenuItemView);

            // A default of -1 marks each slot as unset for the setters' guards.
            iconResId = typedArray.getResourceId(R.styleable.RoundedMenuItemView_roundIcon, -1);
            titleResId = typedArray.getResourceId(R.styleable.RoundedMenuItemView_roundTitle, -1);
            subtitleResId = typedArray.getResourceId(R.styleable.RoundedMenuItemView_roundSubtitle, -1);

            typedArray.recycle();
        }
    }

    public void setIcon(int iconResId) {
        this.iconResId = iconResId;
        if (iconResId != -1) {
            this.icon.setImageResource(iconResId);
        }
    }

    /**
     * Example: setTitle(-1) records -1 but leaves the current text, while any other id is resolved
     * through LTPHelper.getLocalizedString with the stored context. Like the other setters it uses
     * the views found in init, so it works only after construction.
     */
    public void setTitle(int titleResId) {
        this.titleResId = titleResId;
        if (titleResId != -1) {
            this.title.setText(LTPHelper.getLocalizedString(context, titleResId));
        }
    }

    public void setSubtitle(int subtitleResId) {
        this.subtitleResId = subtitleResId;
        if (subtitleResId != -1) {
            this.subtitle.setText(LTPHelper.getLocalizedString(context, subtitleResId));
        }
    }
}
