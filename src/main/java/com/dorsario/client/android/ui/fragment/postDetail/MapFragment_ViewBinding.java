/*
 * Binds the MapView for MapFragment and clears it on unbind. It has no base binding, so it keeps
 * the target reference itself.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.dorsario.client.android.R;

public class MapFragment_ViewBinding<T extends MapFragment> implements Unbinder {
    protected T target;

    public MapFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMapView = null;

        // Clearing target makes a second unbind throw the exception above.
        this.target = null;
    }
}
