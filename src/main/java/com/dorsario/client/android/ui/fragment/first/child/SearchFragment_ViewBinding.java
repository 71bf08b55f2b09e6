/*
 * Adds SearchFragment's own views to the list base binding. The base constructor binds the
 * inherited fields first, then the container, app bar, coordinator layout and search box are
 * looked up by id. unbind nulls these four fields and then hands off to the base unbind for the
 * rest.
 */
package com.dorsario.client.android.ui.fragment.first.child;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.dorsario.client.android.ui.fragment.fourth.child.ShareListBaseFragment_ViewBinding;

public class SearchFragment_ViewBinding <T extends SearchFragment> extends ShareListBaseFragment_ViewBinding<T> {

  public SearchFragment_ViewBinding(T target, View source) {
    // super runs first, so the shared list views are bound before this class's views.
    super(target, source);

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.index_app_bar = Utils.findRequiredViewAsType(source, R.id.index_app_bar, "field 'index_app_bar'", AppBarLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // With a null target, this returns before clearing anything or calling super.unbind, so it
    // does not throw.
    if (target == null) {
      return;
    }
    target.container = null;
    target.index_app_bar = null;
    target.coordinatorLayout = null;
    target.etSearch = null;
    super.unbind();
  }

}
