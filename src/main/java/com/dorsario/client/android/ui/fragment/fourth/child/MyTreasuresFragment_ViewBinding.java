/*
 * Connects MyTreasuresFragment's recycler view, refresh layout, empty-tip text and toolbar fields
 * to views found by id in a source view, and sets them back to null on unbind.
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

public class MyTreasuresFragment_ViewBinding<T extends MyTreasuresFragment> implements Unbinder {
	protected T target;

	public MyTreasuresFragment_ViewBinding(T target, View source) {
		this.target = target;
		// Each required lookup throws, naming the field, when the id is missing or the view has
		// another type, so the layout must contain all four ids.
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
		target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
		target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// Unbinding twice throws, because the first call cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mRecyclerView = null;
		target.mSwipeRefresh = null;
		target.tvEmptyTip = null;
		target.mToolbar = null;

		// After this, the binding keeps no reference to the fragment.
		this.target = null;
	}
}
