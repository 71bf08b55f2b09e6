/*
 * Shows one image full screen in a zoomable view, loading the address passed in the "url"
 * argument. The style is set in onCreate; onCreateView then binds the view, reads the argument,
 * attaches the back-key listener and starts the load, in that order. Like the other dialogs, it is
 * a lazily created shared instance marked non-cancelable, so the back key reaches onDialogKey and
 * closes it through finish.
 */
package com.dorsario.client.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;

import me.panpf.sketch.SketchImageView;

public class ImageDialogFragment extends DialogFragment {
	@BindView(R.id.image_main) SketchImageView sketchImageView;
	static ImageDialogFragment instance;

	Context mContext;
	/**
	 * This stays "" when there is no arguments bundle; a bundle without a "url" key sets it to
	 * null instead.
	 */
	String url = "";

	public static ImageDialogFragment getInstance() {
		if (instance == null) {
			synchronized (ImageDialogFragment.class) {
				if (instance == null) {
					instance = new ImageDialogFragment();
					instance.setCancelable(false);
				}
			}
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().getWindow().setNavigationBarColor(Color.BLACK);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set here, before the dialog is built, for the full-screen theme to
		// apply.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_view_image, container, true);
		mContext = getContext();
		ButterKnife.bind(this, root);
		initData();
		bindListeners(root);
		initView();

		return root;
	}

	public void bindListeners(View root) {
		getDialog().setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
	}

	private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Return true if event was consumed, false if it was ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}
		return false;
	}

	private void finish() {
		dismiss();
	}

	public void initData() {

		Bundle arguments = getArguments();
		if (arguments == null) {
			return;
		}
		url = arguments.getString("url", null);
	}

	public void initView() {
		sketchImageView.setZoomEnabled(true);
		sketchImageView.getZoomer().setReadMode(true);
		sketchImageView.getZoomer().setScaleType(ImageView.ScaleType.FIT_START);
		// Zoom, read mode and the scale type are all set before displayImage starts the load.
		sketchImageView.displayImage(url);
	}

	/**
	 * Left empty, so a cancel runs nothing from this class.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}
}
