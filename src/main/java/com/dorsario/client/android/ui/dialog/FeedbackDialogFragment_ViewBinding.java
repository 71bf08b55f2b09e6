/*
 * Wires FeedbackDialogFragment's views: the constructor finds the required edit field and send
 * button in source, assigns etContent and routes send clicks to sendMessage, and unbind releases
 * the field and the target.
 */
package com.dorsario.client.android.ui.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class FeedbackDialogFragment_ViewBinding<T extends FeedbackDialogFragment> implements Unbinder {
	protected T target;

	private View sendView;

	public FeedbackDialogFragment_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
		view = Utils.findRequiredView(source, R.id.tv_send, "method 'sendMessage'");
		sendView = view;
		// The debouncing listener drops clicks that come too close together.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.sendMessage();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws instead of passing silently, since the first one already nulled
		// target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.etContent = null;

		this.target = null;
	}
}
