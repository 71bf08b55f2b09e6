/*
 * Binds views for LoginFragment. The constructor looks up each view in source, assigns it to the
 * fragment's package-visible field, and attaches debounced click listeners that call the
 * fragment's @OnClick methods. The binder keeps its own references to the four clickable views so
 * unbind can detach their listeners. unbind reverses the whole process and may be called only
 * once, since the second call finds target null and throws.
 */
package com.dorsario.client.android.ui.fragment.LoginRegister.child;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  private View eyeView;
  private View registerView;
  private View vcodeLoginView;
  private View loginView;

  /**
   * The findRequired helpers fail, using the quoted description, if an id is missing from source
   * or the view has the wrong type. A layout change that drops one of these ids therefore breaks
   * binding at once.
   */
  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etPasswd = Utils.findRequiredViewAsType(source, R.id.et_passwd, "field 'etPasswd'", EditText.class);
    target.tilPasswd = Utils.findRequiredViewAsType(source, R.id.til_passwd, "field 'tilPasswd'", TextInputLayout.class);

    // iv_eye is both a field and a click target, so it is looked up once, cast for the field, and
    // kept in eyeView for its listener.
    View view = Utils.findRequiredView(source, R.id.iv_eye, "field 'ivEye' and method 'onEyeClick'");
    target.ivEye = Utils.castView(view, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    eyeView = view;
    // DebouncingOnClickListener drops clicks that arrive before its main-thread re-enable runs, so
    // a fast double tap reaches onEyeClick only once.
    eyeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEyeClick();
      }
    });

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);

    registerView = Utils.findRequiredView(source, R.id.tv_register, "method 'onSwitchToRegisterPage'");
    registerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchToRegisterPage();
      }
    });

    vcodeLoginView = Utils.findRequiredView(source, R.id.tv_vcode_login, "method 'onLoginMode'");
    vcodeLoginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginMode();
      }
    });

    loginView = Utils.findRequiredView(source, R.id.tv_login, "method 'onLogin'");
    // Debouncing here matters most, because a double tap on login would otherwise fire
    // presenter.login twice.
    loginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is an error, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etMobile = null;
    target.etPasswd = null;
    target.tilPasswd = null;
    target.ivEye = null;
    target.mToolbar = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // fragment reachable after unbind.
    eyeView.setOnClickListener(null);
    eyeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    vcodeLoginView.setOnClickListener(null);
    vcodeLoginView = null;
    loginView.setOnClickListener(null);
    loginView = null;

    this.target = null;
  }
}
