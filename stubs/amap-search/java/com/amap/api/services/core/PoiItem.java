// Stand-in for AMap search's PoiItem (com.amap.api.services.core), written from the app's callers: a
// place with its point.
package com.amap.api.services.core;

public class PoiItem {

    private LatLonPoint latLonPoint;

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
