/*
 * Connects ShareListBaseFragment to its layout. The constructor finds the recycler view, refresh
 * layout and empty-tip text view by id, each required and of its stated type, and assigns them to
 * the target. unbind nulls all three fields and drops the target.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class ShareListBaseFragment_ViewBinding<T extends ShareListBaseFragment> implements Unbinder {
    protected T target;

    public ShareListBaseFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws, since the first call already cleared target, so the fields
        // cannot be released twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mSwipeRefresh = null;
        target.tvEmptyTip = null;

        this.target = null;
    }
}
