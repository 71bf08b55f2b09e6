/*
 * Connects MyTopicsFragment's toolbar, pager and tab fields to views found by id inside a source
 * view, and clears them again on unbind.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class MyTopicsFragment_ViewBinding<T extends MyTopicsFragment> implements Unbinder {
	protected T target;

	public MyTopicsFragment_ViewBinding(T target, View source) {
		this.target = target;
		// Each lookup fails with an exception naming the field when the id is missing from the
		// source view or the view has a different type.
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
				Toolbar.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'",
				ViewPager.class);
		target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", TabLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.toolbar = null;
		target.mViewPager = null;
		target.mTab = null;

		// Drops the fragment reference, so any later unbind fails.
		this.target = null;
	}
}
