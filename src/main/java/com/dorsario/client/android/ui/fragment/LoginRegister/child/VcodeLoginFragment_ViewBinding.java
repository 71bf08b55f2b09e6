/*
 * Connects a VcodeLoginFragment to its inflated layout. The constructor finds each required view
 * by id, stores it in the fragment's fields, and attaches debounced click listeners that forward
 * taps to the fragment's handlers. The four clickable views are also kept in private fields so
 * unbind can detach their listeners later. unbind nulls the fragment's view fields, clears the
 * listeners and drops the target, and a second call throws IllegalStateException.
 */
package com.dorsario.client.android.ui.fragment.LoginRegister.child;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class VcodeLoginFragment_ViewBinding<T extends VcodeLoginFragment> implements Unbinder {
  /**
   * unbind sets this to null, and a null target is how a repeated unbind is detected.
   */
  protected T target;

  private View sendVcodeView;

  private View loginView;

  private View registerView;

  private View passwordLoginView;

  public VcodeLoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different type, so a
    // layout lacking any of these ids fails at bind time rather than at first use.
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_vcode, "field 'etVcode'", EditText.class);
    // tv_send_vcode is both a field and a click target, so it is found once and then cast, instead
    // of being looked up twice.
    view = Utils.findRequiredView(source, R.id.tv_send_vcode, "field 'tvSendVcode' and method 'onSendVcode'");
    target.tvSendVcode = Utils.castView(view, R.id.tv_send_vcode, "field 'tvSendVcode'", TextView.class);
    sendVcodeView = view;
    // A debounced listener ignores a second click that arrives before the main thread has finished
    // with the first one, so a quick double tap calls onSendVcode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendVcode();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onLogin'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLogin();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // tv_register and tv_password_login have no fragment field; they are only click targets, so
    // only their listener and a private reference for unbind are kept.
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onSwitchToRegisterPage'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSwitchToRegisterPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_password_login, "method 'onPasswordLogin'");
    passwordLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPasswordLogin();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etMobile = null;
    target.etVcode = null;
    target.tvSendVcode = null;
    target.tvLogin = null;
    target.mToolbar = null;

    // Each listener is cleared before its reference is dropped, so the views stop holding
    // anonymous listeners that capture the fragment.
    sendVcodeView.setOnClickListener(null);
    sendVcodeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    passwordLoginView.setOnClickListener(null);
    passwordLoginView = null;

    this.target = null;
  }
}
