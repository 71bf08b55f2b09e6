/*
 * Binds the report dialog's text field and three radio groups into the fragment's fields, and
 * sends debounced clicks on the send view to sendMessage. unbind nulls those fields, detaches the
 * click listener and clears target. A second unbind throws IllegalStateException.
 */
package com.dorsario.client.android.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class ReportDialogFragment_ViewBinding<T extends ReportDialogFragment> implements Unbinder {
  protected T target;

  private View sendView;

  public ReportDialogFragment_ViewBinding(final T target, View view) {
    this.target = target;

    target.etContent = Utils.findRequiredViewAsType(view, R.id.et_content, "field 'etContent'", EditText.class);
    target.rgReport1 = Utils.findRequiredViewAsType(view, R.id.rg_report1, "field 'rgReport1'", RadioGroup.class);
    target.rgReport2 = Utils.findRequiredViewAsType(view, R.id.rg_report2, "field 'rgReport2'", RadioGroup.class);
    target.rgReport3 = Utils.findRequiredViewAsType(view, R.id.rg_report3, "field 'rgReport3'", RadioGroup.class);
    // The send view is kept only here, since the fragment declares no field for it. This lets
    // unbind remove its listener.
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
    // Target doubles as the bound flag, because it is set to null at the end of a successful
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etContent = null;
    target.rgReport1 = null;
    target.rgReport2 = null;
    target.rgReport3 = null;

    // Removes the listener before dropping the view, because the listener captures target.
    sendView.setOnClickListener(null);
    sendView = null;

    this.target = null;
  }
}
