/*
 * Wires MobileInputDialogFragment's views: the constructor finds the required number field, join
 * button and cancel button in source, assigns etMobile, and routes the two buttons' clicks to
 * joinGroup and onCancel. unbind releases the field and the target.
 */
package com.dorsario.client.android.ui.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class MobileInputDialogFragment_ViewBinding<T extends MobileInputDialogFragment> implements Unbinder {
	protected T target;

	private View joinView;
	private View cancelView;

	public MobileInputDialogFragment_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
		view = Utils.findRequiredView(source, R.id.tv_join, "method 'joinGroup'");
		joinView = view;
		// The debouncing listener drops clicks that come too close together, on the join button
		// here and the cancel button below.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.joinGroup();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
		cancelView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onCancel();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws, since the first one already nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.etMobile = null;

		this.target = null;
	}
}
