/*
 * Binds ReportFragment's toolbar and text field from a root view and routes taps on the send view
 * to onSend. unbind clears the two fields, detaches the listener and drops the target, so a second
 * unbind throws IllegalStateException.
 */
package com.dorsario.client.android.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class ReportFragment_ViewBinding<T extends ReportFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove its click listener.
   */
  private View sendView;

  public ReportFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view has another type,
    // naming the field or method in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content,"field 'etContent'", EditText.class);
    sendView = Utils.findRequiredView(source, R.id.tv_send, "method 'onSend'");
    // The debouncing listener ignores further clicks until the current one is handled, so a fast
    // double tap calls onSend once.
    sendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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

    sendView.setOnClickListener(null);
    sendView = null;

    this.target = null;
  }
}
