/*
 * Connects ChangePasswordFragment to its layout. The constructor looks up each required view in
 * source and stores it in the fragment's fields. It also attaches debounced click listeners that
 * call onSendVcode, onEyeClick and onSubmit. The clickable views are kept so that unbind can
 * detach their listeners and clear every field. unbind works once, and a second call throws.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class ChangePasswordFragment_ViewBinding<T extends ChangePasswordFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are held only so that unbind can remove their listeners; the submit button
   * has no field in the fragment, so submitView is its only reference.
   */
  private View tvSendVcodeView;

  private View ivEyeView;

  private View submitView;

  public ChangePasswordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.etPasswd = Utils.findRequiredViewAsType(source, R.id.et_passwd, "field 'etPasswd'", EditText.class);
    target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_vcode, "field 'etVcode'", EditText.class);
    View view;
    // Throws if the layout lacks this id; the description string is used in that error message,
    // naming the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.tv_send_vcode, "field 'tvSendVcode' and method 'onSendVcode'");
    target.tvSendVcode = Utils.castView(view, R.id.tv_send_vcode, "field 'tvSendVcode'", TextView.class);
    tvSendVcodeView = view;
    // The debouncing listener drops a tap that arrives before the previous click has been handled,
    // so a double tap sends one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendVcode();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_eye, "field 'ivEye' and method 'onEyeClick'");
    target.ivEye = Utils.castView(view, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    ivEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEyeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the fields and listeners were already cleared by the
    // first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPasswd = null;
    target.etVcode = null;
    target.tvSendVcode = null;
    target.mToolbar = null;
    target.ivEye = null;

    // Detaching the listeners stops the views from keeping the fragment alive through the
    // anonymous listener classes.
    tvSendVcodeView.setOnClickListener(null);
    tvSendVcodeView = null;
    ivEyeView.setOnClickListener(null);
    ivEyeView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
