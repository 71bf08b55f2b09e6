/*
 * Wires ImageDialogFragment's only view: the constructor finds the required image view in source
 * and assigns sketchImageView, and unbind clears that field and the target.
 */
package com.dorsario.client.android.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

import me.panpf.sketch.SketchImageView;

public class ImageDialogFragment_ViewBinding<T extends ImageDialogFragment> implements Unbinder {
	protected T target;

	public ImageDialogFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.sketchImageView = Utils.findRequiredViewAsType(source, R.id.image_main, "field 'sketchImageView'", SketchImageView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// Throws on a second unbind, because the first one already nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.sketchImageView = null;

		this.target = null;
	}
}
