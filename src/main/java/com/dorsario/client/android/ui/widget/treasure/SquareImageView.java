/*
 * An image view that always ends up square. It lets the normal image-view measurement run first,
 * then replaces the measured height with the measured width.
 */
package com.dorsario.client.android.ui.widget.treasure;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class  SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first, because getMeasuredWidth below reads the width this call records; the
        // drawable's aspect ratio never affects the final height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces height to be as same as width
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
