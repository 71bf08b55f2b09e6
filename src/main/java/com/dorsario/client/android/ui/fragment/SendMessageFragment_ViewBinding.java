/*
 * Binds views for SendMessageFragment. The constructor fills mToolbar and etContent from source
 * and routes tv_send clicks through a debounced listener to onSend, so a double tap sends once.
 * unbind clears those fields, detaches the listener and drops the target; a second unbind throws
 * because target is already null.
 */
package com.dorsario.client.android.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class SendMessageFragment_ViewBinding<T extends SendMessageFragment> implements Unbinder {
  protected T target;

  private View sendView;

  public SendMessageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);

    sendView = Utils.findRequiredView(source, R.id.tv_send, "method 'onSend'");
    sendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.etContent = null;

    // Detaching the listener releases the reference to the fragment that it captured.
    sendView.setOnClickListener(null);
    sendView = null;

    this.target = null;
  }
}
