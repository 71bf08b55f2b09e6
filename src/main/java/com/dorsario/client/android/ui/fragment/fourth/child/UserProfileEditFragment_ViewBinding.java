/*
 * Binds UserProfileEditFragment's views. The constructor looks up each required view in the
 * inflated source, casts it into the matching fragment field, and attaches a debounced click
 * listener to the avatar that calls onAvatarClick. unbind reverses this by clearing every field
 * and the listener, and it can run only once because it nulls target at the end.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class UserProfileEditFragment_ViewBinding<T extends UserProfileEditFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View avatarView;

  public UserProfileEditFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView fails with the quoted description if the layout lacks this id.
    avatarView = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onAvatarClick'");
    target.ivAvatar = Utils.castView(avatarView, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    avatarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAvatarClick();
      }
    });
    target.rgGender = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'rgGender'", RadioGroup.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_userName, "field 'etUserName'", EditText.class);
    target.etSignature = Utils.findRequiredViewAsType(source, R.id.et_signature, "field 'etSignature'", EditText.class);
    target.etResidence = Utils.findRequiredViewAsType(source, R.id.et_residence, "field 'etResidence'", EditText.class);
    target.etOccupation = Utils.findRequiredViewAsType(source, R.id.et_occupation, "field 'etOccupation'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.rgGender = null;
    target.etUserName = null;
    target.etSignature = null;
    target.etResidence = null;
    target.etOccupation = null;
    target.toolbar = null;

    avatarView.setOnClickListener(null);
    avatarView = null;

    this.target = null;
  }
}
