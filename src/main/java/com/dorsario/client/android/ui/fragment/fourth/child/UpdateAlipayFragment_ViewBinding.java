/*
 * Binds the three inputs, the send-code label and the toolbar of an `UpdateAlipayFragment`, and
 * wires taps to its handlers. Taps on the send label call `onSendVcode` and taps on the submit
 * view call `onSubmit`. Both go through ButterKnife's debouncing listener, which drops a click
 * that comes right after another one. Each lookup is required, so a missing id or a view of the
 * wrong type fails at bind time.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class UpdateAlipayFragment_ViewBinding<T extends UpdateAlipayFragment> implements Unbinder {
  protected T target;


  /**
   * Holds the clicked views so that `unbind` can detach their listeners.
   */
  private View sendVcodeView;
  private View submitView;

  public UpdateAlipayFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.etAlipay = Utils.findRequiredViewAsType(source, R.id.et_alipay, "field 'etAlipay'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_vcode, "field 'etVcode'", EditText.class);

    View view;
    // One lookup serves both the `tvSendVcode` field and its click handler.
    view = Utils.findRequiredView(source, R.id.tv_send_vcode, "field 'tvSendVcode' and method 'onSendVcode'");
    target.tvSendVcode = Utils.castView(view, R.id.tv_send_vcode, "field 'tvSendVcode'", TextView.class);
    sendVcodeView = view;
    sendVcodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendVcode();
      }
    });

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);

    // The submit view is not kept in a fragment field. Only its listener is set.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onSubmit'");
    submitView = view;
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etAlipay = null;
    target.etName = null;
    target.etVcode = null;
    target.tvSendVcode = null;
    target.mToolbar = null;

    // Detaching the listeners stops a tap after unbinding from reaching the fragment.
    sendVcodeView.setOnClickListener(null);
    sendVcodeView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
