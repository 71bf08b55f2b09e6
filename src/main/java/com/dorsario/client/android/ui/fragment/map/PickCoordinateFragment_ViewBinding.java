package com.dorsario.client.android.ui.fragment.map;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.a.a;
import butterknife.a.b;

import com.amap.api.maps2d.MapView;
import com.dorsario.client.android.R;

/**
 * Assigns llSearch and mMapView from the source view and sends done-button clicks to onDone. The
 * view ids must match those annotated in PickCoordinateFragment.
 */
public class PickCoordinateFragment_ViewBinding<T extends PickCoordinateFragment> implements Unbinder {

    protected T target;
    private View doneView;

    public PickCoordinateFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.llSearch = b.a(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
        target.mMapView = b.a(source, R.id.map, "field 'mMapView'", MapView.class);
        doneView = b.a(source, R.id.tv_done, "method 'onDone'");
        doneView.setOnClickListener(new a() {
            @Override
            public void X(View v) {
                target.onDone();
            }
        });
    }
}
