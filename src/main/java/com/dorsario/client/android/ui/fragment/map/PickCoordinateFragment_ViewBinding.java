/*
 * Connects PickCoordinateFragment's view fields and done button to the inflated layout. The
 * constructor finds the search row and map view by id, failing when a required view is missing,
 * and sends clicks on the done view to onDone through a debouncing listener. unbind undoes this by
 * nulling the fields and the click listener.
 */
package com.dorsario.client.android.ui.fragment.map;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.dorsario.client.android.R;

public class PickCoordinateFragment_ViewBinding<T extends PickCoordinateFragment> implements Unbinder {

    protected T target;
    private View doneView;

    public PickCoordinateFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
        doneView = Utils.findRequiredView(source, R.id.tv_done, "method 'onDone'");
        doneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDone();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.llSearch = null;
        target.mMapView = null;

        doneView.setOnClickListener(null);
        doneView = null;

        this.target = null;
    }
}
