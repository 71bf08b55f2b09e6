/*
 * Connects a CommentListBaseFragment to its inflated layout: the constructor finds each bound view
 * in source by id, requires it to exist with the expected type, and stores it in the fragment's
 * fields. Clicks on the send icon go through a DebouncingOnClickListener to target.onSend().
 * unbind reverses this by nulling the fields and the click listener.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class CommentListBaseFragment_ViewBinding<T extends CommentListBaseFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the send listener after the fragment's ivSend field has been
     * cleared.
     */
    private View ivSendView;

    public CommentListBaseFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.lCommentInput = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'lCommentInput'", LinearLayout.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", TextInputEditText.class);

        View view = Utils.findRequiredView(source, R.id.iv_send, "field 'ivSend' and method 'onSend'");
        target.ivSend = Utils.castView(view, R.id.iv_send, "field 'ivSend'", ImageView.class);
        this.ivSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSend();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mSwipeRefresh = null;
        target.lCommentInput = null;
        target.etContent = null;
        target.ivSend = null;

        ivSendView.setOnClickListener(null);
        ivSendView = null;

        this.target = null;
    }
}
