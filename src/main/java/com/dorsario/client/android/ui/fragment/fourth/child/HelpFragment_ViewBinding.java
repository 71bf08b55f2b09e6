/*
 * Looks up HelpFragment's toolbar and WebView by id in a given view tree and assigns them to the
 * fragment's fields. unbind sets both fields back to null.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class HelpFragment_ViewBinding<T extends HelpFragment> implements Unbinder {
  protected T target;

  public HelpFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_help, "field 'wvContent'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.wvContent = null;

    this.target = null;
  }
}
