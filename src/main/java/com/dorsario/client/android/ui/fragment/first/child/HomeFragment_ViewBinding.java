/*
 * Binds HomeFragment's list, pull-to-refresh layout, floating action menu, search bar and level-up
 * banner to their views by id. Taps on the compose and ask buttons are routed to onCompose and
 * onAsk through debounced listeners. Those two buttons have no fragment field; they are kept only
 * in private fields so unbind can remove their listeners. unbind nulls every bound field, detaches
 * both listeners and clears the target, and a second call throws IllegalStateException.
 */
package com.dorsario.client.android.ui.fragment.first.child;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.github.clans.fab.FloatingActionMenu;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  private View composeView;

  private View askView;

  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    // Throws at bind time if fam_bottomRight is missing or is not a FloatingActionMenu.
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fam_bottomRight, "field 'fabMenu'", FloatingActionMenu.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.index_app_bar, "field 'searchBar'", AppBarLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.lLevelUp = Utils.findRequiredViewAsType(source, R.id.ll_level_up, "field 'lLevelUp'", LinearLayout.class);
    target.tvLevelUpStr = Utils.findRequiredViewAsType(source, R.id.tv_level_up_str, "field 'tvLevelUpStr'", TextView.class);
    // Looked up only for its click handler, with no matching field on the fragment.
    view = Utils.findRequiredView(source, R.id.fab_compose, "method 'onCompose'");
    composeView = view;
    // The constructor's target parameter is final so these anonymous listeners can call it. A tap
    // arriving while another debounced click is still being handled is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCompose();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_ask, "method 'onAsk'");
    askView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAsk();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.fabMenu = null;
    target.searchBar = null;
    target.etSearch = null;
    target.lLevelUp = null;
    target.tvLevelUpStr = null;

    // Detaching before nulling stops the buttons from keeping the fragment reachable through the
    // listeners.
    composeView.setOnClickListener(null);
    composeView = null;
    askView.setOnClickListener(null);
    askView = null;

    this.target = null;
  }
}
