/*
 * Hand-written-style ButterKnife binding for MyReceivedAtTabFragment, with no base binding to
 * chain to. The constructor requires the empty tip, recycler view and refresh layout in the source
 * view and assigns them to the fragment. unbind only drops the stored target, and a second call
 * throws because the target is already null.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class MyReceivedAtTabFragment_ViewBinding<T extends MyReceivedAtTabFragment> implements Unbinder {
    /**
     * Kept only so that unbind can check for and clear it.
     */
    protected T target;

    public MyReceivedAtTabFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against calling unbind twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        this.target = null;
    }
}
