/*
 * Adds the toolbar to the bindings of the shared comment-list base class. unbind clears the
 * toolbar first and then lets the base class clear the rest. Its guard makes a second unbind throw
 * before the base class runs.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class CommentContextFragment_ViewBinding<T extends CommentContextFragment> extends CommentListBaseFragment_ViewBinding<T> {
  public CommentContextFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;

    super.unbind();
  }
}
