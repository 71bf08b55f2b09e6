/*
 * ButterKnife view binding for MainActivity. The constructor looks up the splash layout, bottom
 * bar area and fragment container by id in source and stores them in the activity's fields. unbind
 * nulls those fields and may be called only once.
 */
package com.dorsario.client.android.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type; the quoted string
    // names the field in that error.
    target.lSplash = Utils.findRequiredViewAsType(source, R.id.ll_splash, "field 'lSplash'", LinearLayout.class);
    target.bbArea = Utils.findRequiredViewAsType(source, R.id.bbArea, "field 'bbArea'", FrameLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lSplash = null;
    target.bbArea = null;
    target.container = null;

    // Nulling target marks the bindings cleared and lets the activity be collected.
    this.target = null;
  }
}
