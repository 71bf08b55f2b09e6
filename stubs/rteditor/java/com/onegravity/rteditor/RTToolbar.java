// Stand-in for the RTEditor fork's toolbar (com.onegravity.rteditor, not on Maven Central), written from
// the app's callers: a LinearLayout used in layouts whose child buttons are tagged with the action they
// start ("bold", "italic", "underline", "image", "capture"); the RTManager it is registered with does it.
package com.onegravity.rteditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RTToolbar extends LinearLayout {

    private RTToolbarListener mListener;

    public RTToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setToolbarListener(RTToolbarListener listener) {
        mListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof String) {
                final String action = (String) child.getTag();
                child.setOnClickListener(v -> {
                    if (mListener != null) mListener.onToolbarAction(action);
                });
            }
        }
    }
}
