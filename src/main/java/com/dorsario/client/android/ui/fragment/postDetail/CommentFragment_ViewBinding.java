/*
 * Finds CommentFragment's toolbar, send button, empty tip and content area in the inflated layout,
 * and wires the send button to onSend, on top of the base list bindings. unbind reverses this: it
 * nulls the fields, detaches the click listener, then lets the base class clear its own state.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.dorsario.client.android.ui.fragment.fourth.child.CommentListBaseFragment_ViewBinding;

public class CommentFragment_ViewBinding<T extends CommentFragment> extends CommentListBaseFragment_ViewBinding<T> {
    /**
     * Kept so that unbind can remove the click listener set on this view.
     */
    private View sendView;

    public CommentFragment_ViewBinding(T target, View source) {
        super(target, source);

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        View view;
        // The description string is used in the exception thrown when the view is missing.
        view = Utils.findRequiredView(source, R.id.iv_send, "field 'ivSend' and method 'onSend'");
        target.ivSend = Utils.castView(view, R.id.iv_send, "field 'ivSend'", ImageView.class);
        sendView = view;
        // The debouncing listener ignores a further click that arrives before the current one has
        // been handled, so a quick double tap does not call onSend twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSend();
            }
        });

        target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
        target.lContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'lContent'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.ivSend = null;
        target.tvEmptyTip = null;
        target.lContent = null;

        // Removing the listener drops the view's reference to the target fragment after unbind.
        sendView.setOnClickListener(null);
        sendView = null;

        super.unbind();
    }
}
