/*
 * Fills the fragment's recycler and toolbar fields from the inflated root and clears them again in
 * unbind, which throws if it has already run.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.dorsario.client.android.ui.widget.GridRecyclerView;

public class PostTreasureListFragment_ViewBinding<T extends PostTreasureListFragment> implements Unbinder {
    protected T target;

    public PostTreasureListFragment_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view is of another class.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.grv_recycler, "field 'recyclerView'", GridRecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.mToolbar = null;

        this.target = null;
    }
}
