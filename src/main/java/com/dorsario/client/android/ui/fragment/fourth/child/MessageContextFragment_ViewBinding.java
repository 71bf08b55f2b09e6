/*
 * Adds the toolbar lookup to the base list bindings; the inherited unbind clears only the base
 * fields.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class MessageContextFragment_ViewBinding<T extends MessageContextFragment> extends MessageListBaseFragment_ViewBinding<T> {
  public MessageContextFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }
}
