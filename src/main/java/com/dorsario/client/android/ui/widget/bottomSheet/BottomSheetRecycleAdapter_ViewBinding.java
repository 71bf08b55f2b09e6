/*
 * Fills the adapter's colorDarkGray field with the colorLightGray colour resolved from a context's
 * resources and theme. No views are bound, so unbind has nothing to release.
 */
package com.dorsario.client.android.ui.widget.bottomSheet;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class BottomSheetRecycleAdapter_ViewBinding<T extends BottomSheetRecycleAdapter> implements Unbinder {
  protected T target;

  /**
   * Delegates to the context constructor, using the source view's context.
   */
  @Deprecated
  public BottomSheetRecycleAdapter_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  public BottomSheetRecycleAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    target.colorDarkGray = Utils.getColor(context.getResources(), context.getTheme(), R.color.colorLightGray);
  }

  @Override
  public void unbind() {
  }
}
