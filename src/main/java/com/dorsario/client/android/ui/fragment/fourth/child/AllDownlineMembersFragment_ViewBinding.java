/*
 * Looks up the toolbar, grid list and refresh layout of the downline members screen by id and
 * stores them in the fragment's fields. A missing id makes the constructor throw.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.dorsario.client.android.ui.widget.GridRecyclerView;

public class AllDownlineMembersFragment_ViewBinding<T extends AllDownlineMembersFragment> implements Unbinder {
    protected T target;

    public AllDownlineMembersFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.grv_recycler, "field 'recyclerView'", GridRecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null after the first unbind, so a second call throws rather than clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.recyclerView = null;
        target.mSwipeRefresh = null;

        this.target = null;
    }
}
