/*
 * Holds one fix as two final fields; the constructor takes latitude first, the reverse of the
 * [longitude, latitude] order in TreasureBasicInfo's coordinate.
 */
package com.dorsario.client.android.event;

/**
 * The device's location was fixed.
 */
public class LocationEvent {
    public final double lat;
    public final double lng;

    public LocationEvent(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
