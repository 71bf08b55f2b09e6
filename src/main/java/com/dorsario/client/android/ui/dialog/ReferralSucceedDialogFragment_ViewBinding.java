/*
 * Binds a ReferralSucceedDialogFragment's name text and avatar image into its fields, and sends
 * clicks on the close view through a debouncing listener to the fragment's onClose. unbind
 * reverses all of this. It may run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package com.dorsario.client.android.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class ReferralSucceedDialogFragment_ViewBinding<T extends ReferralSucceedDialogFragment> implements Unbinder {
  protected T target;

  private View closeView;

  public ReferralSucceedDialogFragment_ViewBinding(final T target, View view) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    // The close view is kept in a field so that unbind can detach its listener later. The fragment
    // holds no field for it.
    closeView = Utils.findRequiredView(view, R.id.tv_close, "method 'onClose'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.ivAvatar = null;

    // Detach the listener before dropping the reference, because the anonymous listener captures
    // target and would otherwise stay reachable through the view.
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
