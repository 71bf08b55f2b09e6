/*
 * Connects GroupInfoFragment's annotated fields to views in the given tree and wires four of those
 * views to the fragment's click handlers. unbind later undoes all of this. Each clickable view is
 * also kept in a private field so unbind can remove its listener after the target's fields are
 * cleared. Required lookups throw an exception naming the field when an id is missing or the view
 * has the wrong type.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.dorsario.client.android.ui.widget.GroupMember;

public class GroupInfoFragment_ViewBinding<T extends GroupInfoFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener once the target's own field has been set to
   * null.
   */
  private View viewGmMe;

  private View viewGmUpline;

  private View viewTvQuit;

  private View viewTvJoin;

  /**
   * target is final because the anonymous click listeners capture it and call its handlers
   * directly.
   */
  public GroupInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The description names both the field and the method, so a missing view reports both of its
    // uses.
    view = Utils.findRequiredView(source, R.id.gm_me, "field 'gmMe' and method 'onMeClick'");
    target.gmMe = Utils.castView(view, R.id.gm_me, "field 'gmMe'", GroupMember.class);
    viewGmMe = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before its re-enable runs
    // on the next main-thread pass, so a quick double tap triggers onMeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeClick();
      }
    });
    target.lGroup = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'lGroup'", LinearLayout.class);
    target.lOps = Utils.findRequiredViewAsType(source, R.id.ll_ops, "field 'lOps'", LinearLayout.class);
    target.tvDownline2Number = Utils.findRequiredViewAsType(source, R.id.tv_downline2_number, "field 'tvDownline2Number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gm_upline, "field 'gmUpline' and method 'onUplineClick'");
    target.gmUpline = Utils.castView(view, R.id.gm_upline, "field 'gmUpline'", GroupMember.class);
    viewGmUpline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUplineClick();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_quit, "field 'tvQuit' and method 'onQuit'");
    target.tvQuit = Utils.castView(view, R.id.tv_quit, "field 'tvQuit'", TextView.class);
    viewTvQuit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_join, "field 'tvJoin' and method 'onJoin'");
    target.tvJoin = Utils.castView(view, R.id.tv_join, "field 'tvJoin'", TextView.class);
    viewTvJoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onJoin();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.gmMe = null;
    target.lGroup = null;
    target.lOps = null;
    target.tvDownline2Number = null;
    target.gmUpline = null;
    target.mRecyclerView = null;
    target.tvQuit = null;
    target.tvJoin = null;

    // Listeners are removed through the kept views because the target fields were just nulled;
    // otherwise the views would keep reaching the fragment through their listeners.
    viewGmMe.setOnClickListener(null);
    viewGmMe = null;
    viewGmUpline.setOnClickListener(null);
    viewGmUpline = null;
    viewTvQuit.setOnClickListener(null);
    viewTvQuit = null;
    viewTvJoin.setOnClickListener(null);
    viewTvJoin = null;

    this.target = null;
  }
}
