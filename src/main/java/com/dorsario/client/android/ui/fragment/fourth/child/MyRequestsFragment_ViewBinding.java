/*
 * Connects the four view fields of MyRequestsFragment to the views with matching ids in a layout,
 * and clears them again. The constructor looks up each required view in source and assigns it to
 * the target. unbind sets those fields to null and drops the target reference.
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

public class MyRequestsFragment_ViewBinding<T extends MyRequestsFragment> implements Unbinder {
  protected T target;

  public MyRequestsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, and its
    // message names the field.
    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // On a second unbind the target is already null, so the call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvEmptyTip = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mToolbar = null;

    this.target = null;
  }
}
