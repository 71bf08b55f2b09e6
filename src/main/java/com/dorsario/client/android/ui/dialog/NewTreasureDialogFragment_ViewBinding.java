/*
 * Connects NewTreasureDialogFragment's fields to views found by id under a root view, and sends
 * clicks on seven views to the dialog's handler methods. unbind removes those listeners and nulls
 * every field it set, and it can run only once.
 */
package com.dorsario.client.android.ui.dialog;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

/**
 * Bound to T so that subclasses of the dialog reuse the same field and handler wiring.
 */
public class NewTreasureDialogFragment_ViewBinding<T extends NewTreasureDialogFragment> implements Unbinder {
  /**
   * The bound dialog. unbind sets it to null, and a later unbind call uses that null to throw.
   */
  protected T target;

  /**
   * Each clickable view is also kept in its own field so unbind can remove the listener it
   * installed.
   */
  private View avatarClickView;

  private View pickAddrView;

  private View doneView;

  private View removeView;

  private View switchModeView;

  private View guideView;

  private View cancelView;

  /**
   * findRequired* throws if an id is missing from source, so the layout must contain every id used
   * here. The description string names the field and method in that error.
   */
  public NewTreasureDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once, cast into the field, and
    // then given its listener.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onAvatarClick'");
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    avatarClickView = view;
    // DebouncingOnClickListener ignores a second click arriving in quick succession, so a double
    // tap does not run onAvatarClick twice.
    avatarClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAvatarClick();
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", TextInputEditText.class);
    target.etLinkUrl = Utils.findRequiredViewAsType(source, R.id.et_link_url, "field 'etLinkUrl'", TextInputEditText.class);
    target.etToken = Utils.findRequiredViewAsType(source, R.id.et_token, "field 'etToken'", TextInputEditText.class);
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phoneNum, "field 'etPhoneNum'", TextInputEditText.class);
    target.etAddr = Utils.findRequiredViewAsType(source, R.id.et_addr, "field 'etAddr'", TextInputEditText.class);
    target.tilToken = Utils.findRequiredViewAsType(source, R.id.til_token, "field 'tilToken'", TextInputLayout.class);
    target.tilPhoneNum = Utils.findRequiredViewAsType(source, R.id.til_phoneNum, "field 'tilPhoneNum'", TextInputLayout.class);
    target.tilLinkUrl = Utils.findRequiredViewAsType(source, R.id.til_link_url, "field 'tilLinkUrl'", TextInputLayout.class);
    target.lUrlArea = Utils.findRequiredViewAsType(source, R.id.ll_url_area, "field 'lUrlArea'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_pick_addr, "field 'ivPickAddr' and method 'onPickAddr'");
    target.ivPickAddr = Utils.castView(view, R.id.iv_pick_addr, "field 'ivPickAddr'", ImageView.class);
    pickAddrView = view;
    pickAddrView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPickAddr();
      }
    });
    target.lLocationArea = Utils.findRequiredViewAsType(source, R.id.ll_location_are, "field 'lLocationArea'", LinearLayout.class);
    target.etIntro = Utils.findRequiredViewAsType(source, R.id.et_intro, "field 'etIntro'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'onDone'");
    target.tvDone = Utils.castView(view, R.id.tv_done, "field 'tvDone'", TextView.class);
    doneView = view;
    // Debouncing matters here in particular because onDone sends the result and closes the dialog;
    // a repeated tap would run it again.
    doneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remove, "field 'tvRemove' and method 'onRemove'");
    target.tvRemove = Utils.castView(view, R.id.tv_remove, "field 'tvRemove'", TextView.class);
    removeView = view;
    removeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRemove();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_switch_mode, "field 'tvSwitchMode' and method 'switchMode'");
    target.tvSwitchMode = Utils.castView(view, R.id.tv_switch_mode, "field 'tvSwitchMode'", TextView.class);
    switchModeView = view;
    switchModeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.switchMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_treasure_guide, "field 'guideImg' and method 'onGuideClick'");
    target.guideImg = Utils.castView(view, R.id.iv_treasure_guide, "field 'guideImg'", ImageView.class);
    guideView = view;
    guideView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onGuideClick();
      }
    });
    // The cancel view is wired for its click only; no field on the dialog holds it.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelButton'");
    cancelView = view;
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the dialog drop its references to the views once they are gone.
    target.ivAvatar = null;
    target.etName = null;
    target.etLinkUrl = null;
    target.etToken = null;
    target.etPhoneNum = null;
    target.etAddr = null;
    target.tilToken = null;
    target.tilPhoneNum = null;
    target.tilLinkUrl = null;
    target.lUrlArea = null;
    target.ivPickAddr = null;
    target.lLocationArea = null;
    target.etIntro = null;
    target.tvDone = null;
    target.tvRemove = null;
    target.tvSwitchMode = null;
    target.guideImg = null;

    // Removing the listeners breaks their reference to target, and then the held views are
    // released.
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    pickAddrView.setOnClickListener(null);
    pickAddrView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    removeView.setOnClickListener(null);
    removeView = null;
    switchModeView.setOnClickListener(null);
    switchModeView = null;
    guideView.setOnClickListener(null);
    guideView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
