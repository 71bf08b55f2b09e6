/*
 * An image view whose background reacts to view state. Every non-null background is wrapped in a
 * single-layer LayerDrawable. That wrapper tints the background when the view is pressed, dims it
 * when the view is disabled, and restores it when the view is enabled again.
 */
package com.dorsario.client.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AutoBgImageView extends AppCompatImageView {
    public AutoBgImageView(Context context) {
        super(context);
    }

    public AutoBgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Null is passed through unchanged, so clearing the background still works. Every other
        // drawable is wrapped anew on each call.
        super.setBackgroundDrawable(background == null ? null : new PressDimDrawable(background));
    }

    protected class PressDimDrawable extends LayerDrawable {
        /**
         * LightingColorFilter multiplies each channel by the matching light-gray channel (204 of
         * 255) and adds 1. For example, a white channel of 255 becomes 255 × 204 / 255 + 1 = 205,
         * which darkens the pressed background.
         */
        protected ColorFilter pressedFilter = new LightingColorFilter(Color.LTGRAY, 1);
        protected int dimAlpha = 100;

        public PressDimDrawable(Drawable drawable) {
            super(new Drawable[]{drawable});
        }

        @Override
        protected boolean onStateChange(int[] states) {

            boolean enabled = false;
            boolean pressed = false;

            for (int state : states)
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;

            // mutate keeps the alpha and filter changes below from spreading to other drawables
            // that share the same constant state.
            mutate();
            // Alpha is reset to full opacity whenever the view is enabled, so a background dimmed
            // while disabled becomes opaque again.
            if (enabled) {
                setAlpha(255);
            }
            if (enabled && pressed) {
                setColorFilter(pressedFilter);
            } else if (!enabled) {
                setColorFilter(null);
                setAlpha(dimAlpha);
            } else {
                setColorFilter(null);
            }

            invalidateSelf();

            return super.onStateChange(states);
        }

        @Override
        public boolean isStateful() {
            // Returning true makes the framework deliver state changes to onStateChange at all.
            return true;
        }
    }

}
