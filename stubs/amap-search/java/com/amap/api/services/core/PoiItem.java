// Stand-in for AMap search's PoiItem (com.amap.api.services.core), written from the app's callers: a
// place with its point.
package com.amap.api.services.core;

public class PoiItem {

    private final LatLonPoint latLonPoint;

    public PoiItem(LatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
