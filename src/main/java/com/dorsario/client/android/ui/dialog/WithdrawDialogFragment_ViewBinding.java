/*
 * Binds the withdraw dialog's amount field and balance text into the fragment, and sends debounced
 * clicks on the send view to withdraw. unbind nulls those fields, detaches the click listener and
 * clears target. A repeated unbind throws IllegalStateException.
 */
package com.dorsario.client.android.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class WithdrawDialogFragment_ViewBinding<T extends WithdrawDialogFragment> implements Unbinder {
  protected T target;

  private View sendView;

  public WithdrawDialogFragment_ViewBinding(final T target, View view) {
    this.target = target;

    target.etAmount = Utils.findRequiredViewAsType(view, R.id.et_amount, "field 'etAmount'", EditText.class);
    target.tvBalance = Utils.findRequiredViewAsType(view, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    // The send view stays in the binding only, since the fragment has no field for it. This lets
    // unbind detach its listener.
    sendView = Utils.findRequiredView(view, R.id.tv_send, "method 'withdraw'");
    sendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.withdraw();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already completed once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etAmount = null;
    target.tvBalance = null;

    // The listener is removed before the view reference is dropped, because the listener holds
    // target.
    sendView.setOnClickListener(null);
    sendView = null;

    this.target = null;
  }
}
