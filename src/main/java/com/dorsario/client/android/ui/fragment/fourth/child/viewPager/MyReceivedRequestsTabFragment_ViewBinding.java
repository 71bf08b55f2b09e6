/*
 * Fills the fragment's three bound view fields from the inflated layout, using
 * findRequiredViewAsType, which fails at bind time if an id is missing or has the wrong type.
 * unbind later nulls those fields and drops the target.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class MyReceivedRequestsTabFragment_ViewBinding<T extends MyReceivedRequestsTabFragment> implements Unbinder {
  protected T target;

  public MyReceivedRequestsTabFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call returns without doing anything.
    if (target == null) {
      return;
    }
    target.tvEmptyTip = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    this.target = null;
  }
}
