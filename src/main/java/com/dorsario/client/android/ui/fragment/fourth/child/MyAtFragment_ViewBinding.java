/*
 * Binds MyAtFragment's four view fields from the layout, throwing on a missing or mistyped id;
 * unbind nulls them and the target, and throws if called a second time.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class MyAtFragment_ViewBinding<T extends MyAtFragment> implements Unbinder {
    protected T target;

    public MyAtFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup stands alone, so the order of these assignments does not matter.
        target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, any code in the fragment that touches these fields gets null.
        target.tvEmptyTip = null;
        target.mRecyclerView = null;
        target.mSwipeRefresh = null;
        target.mToolbar = null;

        this.target = null;
    }
}
