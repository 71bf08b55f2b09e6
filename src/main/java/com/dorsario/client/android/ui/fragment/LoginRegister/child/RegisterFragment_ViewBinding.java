/*
 * Wires RegisterFragment's views and click handlers. The constructor looks up each required view
 * in the inflated source, assigns it to the fragment's field, and installs debouncing click
 * listeners that call the fragment's handler methods. Clickable views are kept in fields so that
 * unbind can detach their listeners, then null the fragment's view fields and finally its own
 * target.
 */
package com.dorsario.client.android.ui.fragment.LoginRegister.child;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
  /**
   * Fragment being bound; set to null at the end of unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  private View eyeView;

  private View privacyStatementView;

  private View loginView;

  private View sendVcodeView;

  private View registerView;

  private View userAgreementView;

  /**
   * findRequiredView fails when an id is absent from source, and its string argument names the
   * field or method for that failure. tv_send_vcode and iv_eye are both assigned to fields and
   * given listeners, while tv_login, tv_user_agreement, tv_privacy_statement and tv_register only
   * get listeners.
   */
  public RegisterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etPasswd = Utils.findRequiredViewAsType(source, R.id.et_passwd, "field 'etPasswd'", EditText.class);
    target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_vcode, "field 'etVcode'", EditText.class);
    // One lookup serves both the tvSendVcode field and the onSendVcode listener, with castView
    // checking that the type is TextView.
    view = Utils.findRequiredView(source, R.id.tv_send_vcode, "field 'tvSendVcode' and method 'onSendVcode'");
    target.tvSendVcode = Utils.castView(view, R.id.tv_send_vcode, "field 'tvSendVcode'", TextView.class);
    sendVcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendVcode();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eye, "field 'ivEye' and method 'onEyeClick'");
    target.ivEye = Utils.castView(view, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEyeClick();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onSwitchToLoginPage'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchToLoginPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onUserAgreement'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_statement, "method 'onPrivacyStatement'");
    privacyStatementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyStatement();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onRegister'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegister();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first clears target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etMobile = null;
    target.etPasswd = null;
    target.etVcode = null;
    target.tvSendVcode = null;
    target.ivEye = null;
    target.mToolbar = null;

    // Listeners are removed before the references are dropped, so the views no longer reach the
    // fragment through these anonymous listeners.
    sendVcodeView.setOnClickListener(null);
    sendVcodeView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyStatementView.setOnClickListener(null);
    privacyStatementView = null;
    registerView.setOnClickListener(null);
    registerView = null;

    this.target = null;
  }
}
