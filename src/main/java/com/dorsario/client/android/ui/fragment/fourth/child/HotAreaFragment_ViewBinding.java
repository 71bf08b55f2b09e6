/*
 * Looks up HotAreaFragment's map view when the fragment is bound and clears it on unbind.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.dorsario.client.android.R;

public class HotAreaFragment_ViewBinding<T extends HotAreaFragment> implements Unbinder {
  protected T target;

  public HotAreaFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with id map, or if that view is not a MapView.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMapView = null;

    this.target = null;
  }
}
