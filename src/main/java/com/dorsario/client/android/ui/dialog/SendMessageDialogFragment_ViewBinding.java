/*
 * Binds the message dialog's text field into the fragment and sends debounced clicks on the send
 * view to sendMessage. unbind nulls the field, detaches the click listener and clears target, and
 * throws IllegalStateException if called again.
 */
package com.dorsario.client.android.ui.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class SendMessageDialogFragment_ViewBinding<T extends SendMessageDialogFragment> implements Unbinder {
  protected T target;

  private View sendView;

  public SendMessageDialogFragment_ViewBinding(final T target, View view) {
    this.target = target;

    target.etContent = Utils.findRequiredViewAsType(view, R.id.et_content, "field 'etContent'", EditText.class);
    // Only the binding holds the send view, so that unbind can remove its listener.
    sendView = Utils.findRequiredView(view, R.id.tv_send, "method 'sendMessage'");
    sendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.sendMessage();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etContent = null;

    // Detaching first breaks the link from the view to the listener, which captures target.
    sendView.setOnClickListener(null);
    sendView = null;

    this.target = null;
  }
}
