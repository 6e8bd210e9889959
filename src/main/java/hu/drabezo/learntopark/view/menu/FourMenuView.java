/*
 * Builds a two-by-two menu: it reads twelve resource ids from XML attributes, inflates a layout
 * holding four RoundedMenuItemView items, pushes each item's icon, title and subtitle ids into it,
 * and forwards a tap on each item to the matching FourMenuManager method. The attributes must be
 * read before inflation, because the item setters are called right afterwards with the stored ids.
 * The manager is looked up only when a tap happens, so setManager must be called before the user
 * can tap any item.
 */
package hu.drabezo.learntopark.view.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.FourMenuManager;

public class FourMenuView extends LinearLayout {

    private int topLeftIconResId;

    private int topLeftTitleResId;

    private int topLeftSubtitleResId;

    private int topRightIconResId;

    private int topRightTitleResId;

    private int topRightSubtitleResId;

    private int bottomLeftIconResId;

    private int bottomLeftTitleResId;

    private int bottomLeftSubtitleResId;

    private int bottomRightIconResId;

    private int bottomRightTitleResId;

    private int bottomRightSubtitleResId;

    /**
     * Receives the four tap callbacks. Every listener dereferences it without a null check, so a
     * tap before setManager throws a NullPointerException.
     */
    private FourMenuManager manager;

    /**
     * Created in code there is no AttributeSet, so all twelve ids keep their default 0. That is
     * not the -1 that RoundedMenuItemView treats as "keep the layout's content", so the items'
     * setters act on 0.
     */
    public FourMenuView(Context context) {
        super(context);
        init(context);
    }

    public FourMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FourMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FourMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context) {
        init(context, null);
    }

    /**
     * Order matters: initAttrs fills the id fields first, then the layout is inflated and each
     * item is configured from them. Swapping these steps would hand the items zeros.
     */
    private void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);
        // Inflating with a null parent drops the layout root's own layout params, which is why the
        // root is attached explicitly with match-parent params at the end.
        View rootView = inflate(context, R.layout.view_four_menu, null);

        // The item's setters ignore an id of -1, so an icon attribute left unset keeps the
        // drawable from the item's own layout.
        RoundedMenuItemView topLeftMenuItemView = rootView.findViewById(R.id.miv_top_left);
        topLeftMenuItemView.setIcon(topLeftIconResId);
        topLeftMenuItemView.setTitle(topLeftTitleResId);
        topLeftMenuItemView.setSubtitle(topLeftSubtitleResId);
        // The anonymous listener reads the manager field at tap time, so a manager set or replaced
        // after construction is still used.
        topLeftMenuItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.topLeftMenuClicked();
            }
        });

        RoundedMenuItemView topRightMenuItemView = rootView.findViewById(R.id.miv_top_right);
        topRightMenuItemView.setIcon(topRightIconResId);
        topRightMenuItemView.setTitle(topRightTitleResId);
        topRightMenuItemView.setSubtitle(topRightSubtitleResId);
        topRightMenuItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.topRightMenuClicked();
            }
        });

        RoundedMenuItemView bottomLeftMenuItemView = rootView.findViewById(R.id.miv_bottom_left);
        bottomLeftMenuItemView.setIcon(bottomLeftIconResId);
        bottomLeftMenuItemView.setTitle(bottomLeftTitleResId);
        bottomLeftMenuItemView.setSubtitle(bottomLeftSubtitleResId);
        bottomLeftMenuItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.bottomLeftMenuClicked();
            }
        });

        RoundedMenuItemView bottomRightMenuItemView = rootView.findViewById(R.id.miv_bottom_right);
        bottomRightMenuItemView.setIcon(bottomRightIconResId);
        bottomRightMenuItemView.setTitle(bottomRightTitleResId);
        bottomRightMenuItemView.setSubtitle(bottomRightSubtitleResId);
        bottomRightMenuItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.bottomRightMenuClicked();
            }
        });

        // The inflated root is the only child added here and fills this view in both directions.
        addView(rootView, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Title and subtitle slots fall back to R.string.app_name; icon slots fall back to -1, so the
     * item keeps its layout's icon.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FourMenuView);

            topLeftTitleResId = typedArray.getResourceId(R.styleable.FourMenuView_fmvTopLeftTitle, R.string.app_name);
            topLeftSubtitleResId = typedArray.getResourceId(R.styleable.FourMenuView_fmvTopLeftSubtitle, R.string.app_name);
            topLeftIconResId = typedArray.getResourceId(R.styleable.FourMenuView_fmvTopLeftIcon, -1);

            topRightTitleResId = typedArray.getResourceId(R.styleable.FourMenuView_fmvTopRightTitle, R.string.app_name);
            topRightSubtitleResId = typedArray.getResourceId(R.styleable.FourMenuView_fmvTopRightSubtitle, R.string.app_name);
            topRightIconResId = typedArray.getResourceId(R.styleable.FourMenuView_fmvTopRightIcon, -1);

            bottomLeftTitleResId = typedArray.getResourceId(R.styleable.FourMenuView_fmvBottomLeftTitle, R.string.app_name);
            bottomLeftSubtitleResId = typedArray.getResourceId(R.styleable.FourMenuView_fmvBottomLeftSubtitle, R.string.app_name);
            bottomLeftIconResId = typedArray.getResourceId(R.styleable.FourMenuView_fmvBottomLeftIcon, -1);

            bottomRightTitleResId = typedArray.getResourceId(R.styleable.FourMenuView_fmvBottomRightTitle, R.string.app_name);
            bottomRightSubtitleResId = typedArray.getResourceId(R.styleable.FourMenuView_fmvBottomRightSubtitle, R.string.app_name);
            bottomRightIconResId = typedArray.getResourceId(R.styleable.FourMenuView_fmvBottomRightIcon, -1);

            typedArray.recycle();
        }
    }

    /**
     * May be called at any time after construction; only later taps see the new manager.
     */
    public void setManager(FourMenuManager manager) {
        this.manager = manager;
    }
}
