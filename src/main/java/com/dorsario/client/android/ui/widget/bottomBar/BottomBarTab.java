/*
 * A bottom-navigation tab that shows one icon, 27dp square, centred in the frame, with a
 * borderless ripple from the theme as its own background. Selection state drives the icon's tint:
 * colorPrimary when selected and tab_unselect otherwise. A caller assigns the tab's index with
 * setTabPosition, and assigning index 0 also selects the tab. Any background set through
 * setBackground is applied to the icon rather than to the frame.
 */
package com.dorsario.client.android.ui.widget.bottomBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorsario.client.android.R;

public class BottomBarTab extends FrameLayout {
    private Context mContext;
    /**
     * The only child view; it receives every tint change and every background passed to
     * setBackground.
     */
    private ImageView icon;

    /**
     * -1 marks a tab that has not been given a position; getTabPosition returns it until
     * setTabPosition is called.
     */
    private int tabPosition = -1;

    public BottomBarTab(Context context, int iconResourceId) {
        this(context, null, iconResourceId);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int iconResourceId) {
        this(context, attrs, 0, iconResourceId);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr, int iconResourceId) {
        super(context, attrs, defStyleAttr);
        init(context, iconResourceId);
    }

    private void init(Context context, int iconResourceId) {
        mContext = context;
        // Resolves the borderless selectable background from the context's theme; the array is
        // recycled once its single drawable has been read.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        Drawable mSelectableItemBackgroundBorderless = typedArray.getDrawable(0);
        // setBackground is overridden to style the icon, so the tab's own background goes through setBackgroundDrawable
        setBackgroundDrawable(mSelectableItemBackgroundBorderless);
        typedArray.recycle();

        icon = new ImageView(context);
        // Converts 27dp to pixels with the screen density and truncates the result, so at density
        // 2.0 the icon is 54px on each side.
        int size =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27f, getResources().getDisplayMetrics());
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        icon.setImageResource(iconResourceId);
        icon.setLayoutParams(layoutParams);
        // Starts every tab in the unselected tint; only setSelected(true) switches it to
        // colorPrimary.
        icon.setColorFilter(ContextCompat.getColor(context, R.color.tab_unselect));
        addView(icon);
    }

    @Override
    public void setBackground(Drawable drawable) {
        icon.setBackground(drawable);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Calls super first so the view's selected state and the icon tint always change together.
        if (selected)
            icon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary));
        else
            icon.setColorFilter(ContextCompat.getColor(mContext, R.color.tab_unselect));
    }

    public void setTabPosition(int position) {
        tabPosition = position;

        // Only index 0 is selected automatically; other positions leave the current selection
        // state unchanged.
        if (position == 0)
            setSelected(true);
    }

    public int getTabPosition() {
        return tabPosition;
    }
}
